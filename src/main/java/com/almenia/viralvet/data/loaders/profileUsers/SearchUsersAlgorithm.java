/*
 * Loads one page of users matching the query held by its SearchUsersDataSource, forwarding offset
 * and size straight to the API's user search.
 */
package com.almenia.viralvet.data.loaders.profileUsers;

import android.content.Context;

import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class SearchUsersAlgorithm extends LoaderAlgorithm<UserInfoResponse> {

	/**
	 * Read on every load, so all pages use the query the source was built with.
	 */
	private final SearchUsersDataSource dataSource;

	protected SearchUsersAlgorithm(Context context, SearchUsersDataSource dataSource) {
		super(context);
		this.dataSource = dataSource;
	}

	@Override
	public List<UserInfoResponse> loadItems(int offset, int size) throws Exception {
		IApi api = getApi();
		return api.findUsers(dataSource.query, offset, size);
	}

	@Override
	public boolean isPaginationSupported() {
		return true;
	}
}
