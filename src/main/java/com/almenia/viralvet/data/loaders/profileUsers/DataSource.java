/*
 * Factory for user-list data sources. Followers and following both build a ListDataSource tagged
 * with a type constant, while search builds a SearchUsersDataSource that holds the query.
 */
package com.almenia.viralvet.data.loaders.profileUsers;

import com.telnonia.support.loaders.IDataSource;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;

public abstract class DataSource implements IDataSource<UserInfoResponse> {

	public static DataSource followers(int userId) {
		return list(userId, ListDataSource.Type_Followers);
	}

	public static DataSource following(int userId) {
		return list(userId, ListDataSource.Type_Following);
	}

	public static DataSource search(String query) {
		return new SearchUsersDataSource(query);
	}

	/**
	 * Shared by followers and following; only the type constant passed differs.
	 */
	private static DataSource list(int userId, int type) {
		return new ListDataSource(userId, type);
	}
}
