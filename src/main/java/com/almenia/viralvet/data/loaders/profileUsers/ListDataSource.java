/*
 * Immutable pair of user id and list type that hands itself to a new ListLoaderAlgorithm, which
 * reads both fields to pick the API mode.
 */
package com.almenia.viralvet.data.loaders.profileUsers;

import android.content.Context;

import com.telnonia.support.loaders.ILoaderAlgorithm;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;

public class ListDataSource extends DataSource {

	/**
	 * ListLoaderAlgorithm accepts only these two values; any other type makes its loadItems throw.
	 */
	public static final int Type_Followers = 0;
	public static final int Type_Following = 1;

	public final int type;
	public final int userId;

	public ListDataSource(int userId, int type) {
		this.type = type;
		this.userId = userId;
	}

	@Override
	public ILoaderAlgorithm<UserInfoResponse> createAlgorithm(Context context) {
		return new ListLoaderAlgorithm(context, this);
	}
}
