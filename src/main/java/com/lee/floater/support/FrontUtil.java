package com.lee.floater.support;

import android.content.Context;
import android.widget.Toast;

import aldato.action.post.CancelForwardPost;
import aldato.action.post.DeletePost;
import aldato.provider.ObjectListener;
import aldato.util.Util;
import aldato.vo.PostVo;

public class FrontUtil{
	/**
	 * A null post does nothing. A false result shows the delete-failed toast, and a network
	 * failure shows the network toast.
	 */
	public static void deletePostVo(final PostVo d, final Context context){
		if (d != null) {
			ObjectListener<Boolean> listener = new ObjectListener<Boolean>(){
				@Override
				public void succeed(Boolean obj) {
					if (obj) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void failed() {
					Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			};
			// Own posts are deleted, forwarded ones only have the forward cancelled
			if (d.getAuthorId().equals(Util.getMyId())) {
				DeletePost.go(d.getId(), listener);
			}else {
				CancelForwardPost.go(d.getId(),listener);
			}
		}
	}
	
}
