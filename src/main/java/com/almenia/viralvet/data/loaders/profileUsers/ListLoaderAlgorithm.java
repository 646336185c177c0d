/*
 * Loads one page of followers or followed users for the user id held by its ListDataSource. It
 * maps the source's type to the mode string the API expects and passes offset and size through
 * unchanged.
 */
package com.almenia.viralvet.data.loaders.profileUsers;

import android.content.Context;

import com.almenia.viralvet.data.api.IApi;
import com.almenia.viralvet.data.api.restobjects.UserInfoResponse;
import com.almenia.viralvet.presenters.pagination.LoaderAlgorithm;

import java.util.List;

public class ListLoaderAlgorithm extends LoaderAlgorithm<UserInfoResponse> {

	private final ListDataSource listDataSource;

	protected ListLoaderAlgorithm(Context context, ListDataSource dataSource) {
		super(context);
		listDataSource = dataSource;
	}

	@Override
	public List<UserInfoResponse> loadItems(int offset, int size) throws Exception {
		IApi api = getApi();
		// Type_Followers maps to "followers" and Type_Following to "followings". An unrecognised
		// type fails the load with a RuntimeException before any API call.
		String mode;
		if (listDataSource.type == ListDataSource.Type_Followers) {
			mode = "followers";
		} else if (listDataSource.type == ListDataSource.Type_Following) {
			mode = "followings";
		} else {
			throw new RuntimeException("Unknown data source mode");
		}
		return api.getUsers(listDataSource.userId, mode, offset, size);
	}

	@Override
	public boolean isPaginationSupported() {
		return true;
	}
}
