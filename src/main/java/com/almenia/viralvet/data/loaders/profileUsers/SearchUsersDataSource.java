/*
 * Holds a fixed search query and creates a SearchUsersAlgorithm bound to itself, which reads the
 * query for each page load.
 */
package com.almenia.viralvet.data.loaders.profileUsers;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;

public class SearchUsersDataSource extends DataSource {

	public final String query;

	public SearchUsersDataSource(String query) {
		this.query = query;
	}

	@Override
	public ILoaderAlgorithm<UserInfoResponse> createAlgorithm(Context context) {
		return new SearchUsersAlgorithm(context, this);
	}
}
