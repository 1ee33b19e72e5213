/*
 * Shows nearby users as swipeable cards and sends a "say hello" request from a card. The adapter
 * serves NearbyUser items to a SwipeFlingAdapterView, and each card's views live in a
 * CardItemHolder that is stored as the root view's tag so recycled views can reuse it. getView
 * binds the user, then wires two callbacks: the delete button calls the fling view's a(), and a
 * successful say-hello calls its b(). Say-hello success updates both the user's and the item's
 * flags, so a later bind of the same item still shows it as greeted.
 */
package com.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.n;
import com.android.volley.s;
import com.android.volley.toolbox.k;
import com.app.YYApplication;
import com.app.model.NearbyUser;
import com.app.model.UserBase;
import com.app.model.request.SayHelloRequest;
import com.app.model.response.SayHelloResponse;
import com.app.ui.YYBaseActivity;
import com.app.util.h;
import com.app.util.t;
import com.app.widget.flingswipe.SwipeFlingAdapterView;
import com.yy.util.b_2;
import com.yy.util.e.g;
import com.yy.util.f.d;

import java.util.ArrayList;
import java.util.List;

public class MapCardAdapter extends BaseAdapter {
	/**
	 * The constructor swaps this for the caller's list object, so remove also shrinks the caller's
	 * list.
	 */
	private List<NearbyUser> nearbyUsers = new ArrayList<NearbyUser>();

	/**
	 * May stay null if setAdapterView is never called; delete clicks and say-hello successes then
	 * only run their own visual steps.
	 */
	private SwipeFlingAdapterView adapterView;

	public void setAdapterView(SwipeFlingAdapterView adapterView) {
		this.adapterView = adapterView;
	}

	private Context context;

	/**
	 * context must be a YYBaseActivity, because the say-hello click casts it; a null list makes
	 * getCount return 0.
	 */
	public MapCardAdapter(List<NearbyUser> nearbyUsers, Context context) {
		this.nearbyUsers = nearbyUsers;
		this.context = context;
	}

	/**
	 * Any index outside 0..size-1, such as -1 or size, is ignored without a refresh; an in-range
	 * removal triggers notifyDataSetChanged.
	 */
	public void remove(int idx) {
		if (idx > -1 && idx < nearbyUsers.size()) {
			nearbyUsers.remove(idx);
			notifyDataSetChanged();
		}
	}

	public int getCount() {
		return nearbyUsers != null ? nearbyUsers.size() : 0;
	}

	public NearbyUser getItem(int position) {
		// A null or empty list yields null, which bind ignores; any other out-of-range position
		// makes get throw.
		return nearbyUsers == null || nearbyUsers.size() == 0 ? null : nearbyUsers.get(position);
	}

	/**
	 * Ids are positions, so an item's id drops by one when an earlier item is removed.
	 */
	public long getItemId(int position) {
		return position;

	}

	/**
	 * Both listeners are set again on every call, replacing those left by the card's previous
	 * binding.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		final CardItemHolder holder = CardItemHolder.getItemHolder(context, convertView);
		View view = holder.getRootView();
		NearbyUser nearbyUser = getItem(position);
		holder.bind(nearbyUser);
		holder.delete(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Press feedback: the icon shrinks to 0.8 and a Handler restores 1.0 after 200 ms,
				// while the fling view's a() runs at once rather than after the restore.
				ViewCompat.setScaleX(v, (float) 0.8);
				ViewCompat.setScaleY(v, (float) 0.8);
				Handler h1 = new Handler();
				h1.postDelayed(new Runnable() {
					public void run() {
						ViewCompat.setScaleX(v, (float) 1.0);
						ViewCompat.setScaleY(v, (float) 1.0);
					}
				}, 200);
				if (MapCardAdapter.this.adapterView != null) {
					MapCardAdapter.this.adapterView.a();
				}
			}
		});
		holder.setListener(new n.b_2() {

			public void onResponse(Object response) {
				if (MapCardAdapter.this.adapterView != null) {
					MapCardAdapter.this.adapterView.b();
				}
			}

		});
		return view;
	}

	/**
	 * Holds the views of one inflated card, with the holder itself as the root view's tag for
	 * reuse.
	 */
	public static class CardItemHolder {
		private ImageView ivLikeTip;// 喜欢提示
		private ImageView ivSayhello;
		private ImageView userIcon;
		private ImageView ivDelete;

		private TextView tvName;
		private TextView tvAge;
		private TextView tvHeight;
		private TextView tvDistance;
		private View rootView;
		private Context context;
		/**
		 * Called by sayHello only after the server reports success, and skipped when null.
		 */
		private n.b_2 listener;

		public View getRootView() {
			return rootView;
		}

		public CardItemHolder(Context context) {
			this.context = context;
			rootView = View.inflate(context, com.app.a_2.h.map_card_item, null);
			userIcon = (ImageView) rootView.findViewById(com.app.a_2.g.iv);
			ivDelete = (ImageView) rootView.findViewById(com.app.a_2.g.iv_delete);
			ivSayhello = (ImageView) rootView.findViewById(com.app.a_2.g.iv_sayhello);
			ivLikeTip = (ImageView) rootView.findViewById(com.app.a_2.g.iv_like_tip);

			tvName = (TextView) rootView.findViewById(com.app.a_2.g.tv_name);
			tvAge = (TextView) rootView.findViewById(com.app.a_2.g.tv_age);
			tvHeight = (TextView) rootView.findViewById(com.app.a_2.g.tv_height);
			tvDistance = (TextView) rootView.findViewById(com.app.a_2.g.tv_distance);

			// A single oval drawable is used as the background of both rl1 and rl2.
			GradientDrawable gd_wh = new GradientDrawable();
			gd_wh.setShape(GradientDrawable.OVAL);
			gd_wh.setSize(b_2.a(65.0F), b_2.a(65.0F));
			gd_wh.setColor(Color.parseColor("#f2f2f2"));
			rootView.findViewById(com.app.a_2.g.rl1).setBackgroundDrawable(gd_wh);
			rootView.findViewById(com.app.a_2.g.rl2).setBackgroundDrawable(gd_wh);

			rootView.setTag(this);
		}

		public void delete(View.OnClickListener listener) {
			ivDelete.setOnClickListener(listener);
		}

		public void setListener(n.b_2 listener) {
			this.listener = listener;
		}

		/**
		 * The success path in sayHello also sets icon_like, the image that true selects here.
		 */
		public void setSayHelloState(boolean isSayed) {
			if (isSayed) {
				ivSayhello.setImageResource(com.app.a_2.f.icon_like);
			} else {
				ivSayhello.setImageResource(com.app.a_2.f.icon_like_press);
			}
		}

		/**
		 * A null view, or a view whose tag is not a CardItemHolder, gets a new holder, and getView
		 * returns that holder's new root instead of convertView.
		 */
		public static CardItemHolder getItemHolder(Context context, View convertView) {
			if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof CardItemHolder))
				return new CardItemHolder(context);
			return (CardItemHolder) convertView.getTag();
		}
		
		/**
		 * The icon shrinks first and every path restores it: the already-greeted path after 500
		 * ms, the request path in onSuccess or onFailure.
		 */
		private void sayHello(final YYBaseActivity activity,final UserBase userBase,final NearbyUser nearbyUser){
		    ViewCompat.setScaleX(ivSayhello, (float) 0.8);
		    ViewCompat.setScaleY(ivSayhello, (float) 0.8);
		    if (userBase.isSayHello()) {  //如果已经打招呼过了
		        
		        Handler h1 = new Handler();
				h1.postDelayed(new Runnable() {
					public void run() {
					    ViewCompat.setScaleX(ivSayhello, (float) 1.0);
	                    ViewCompat.setScaleY(ivSayhello, (float) 1.0);
						t.e("已打招呼");
					}
				}, 500);
		        return;
		    }
            // The dialog is closed either by onCompleteLoadingDialog on success or by
            // dismissLoadingDialog on the failure paths.
            activity.showLoadingDialog("打招呼中...");
            //调用打招呼接口
            int sayPosition = 24;
            SayHelloRequest request = new SayHelloRequest(userBase.getId(), sayPosition);
            
            
            com.app.a.a_2.b().a(request, SayHelloResponse.class, new g()
            {
                @Override
                public void onSuccess(String url, Object obj)
                {
                    ViewCompat.setScaleX(ivSayhello, (float) 1.0);
                    ViewCompat.setScaleY(ivSayhello, (float) 1.0);
                    
                    // A null or wrongly typed result goes through onFailure with status -1 and an
                    // empty message, which restores scale and closes the dialog.
                    if (obj == null || !(obj instanceof SayHelloResponse)) {
                        onFailure(url, null, -1, "");
                        return;
                    }
                    
                    
                    SayHelloResponse response = (SayHelloResponse) obj;
                    
                    // Only 1 counts as success, and setting both flags matters because bind copies
                    // the item's flag onto userBase each time.
                    if (response.getIsSucceed() == 1) {
                        userBase.setSayHello(true);
                        nearbyUser.setIsSayHello(1);
                        activity.onCompleteLoadingDialog(activity.getResources().getString(com.app.a_2.i.str_sayed_hello_message),
                                activity.getResources().getDrawable(com.app.a_2.f.say_hello_completed_icon));
                        ivSayhello.setImageResource(com.app.a_2.f.icon_like);
                        if (CardItemHolder.this.listener!=null) {
                            CardItemHolder.this.listener.onResponse(obj);
                        }
                    } else {
                        // The dialog is dismissed only while the activity is not finishing.
                        if (!activity.isFinishing()) {
                            activity.dismissLoadingDialog();
                        }
                        t.e(response.getMsg());
                    }
                }
                
                @Override
                public void onResponeStart(String url)
                {
                }
                
                @Override
                public void onLoading(String url, long bytesWritten, long totalSize)
                {
                }
                
                @Override
                public void onFailure(String url, Throwable error, int statusCode, String msg)
                {
                    ViewCompat.setScaleX(ivSayhello, (float) 1.0);
                    ViewCompat.setScaleY(ivSayhello, (float) 1.0);
                    if (!activity.isFinishing()) {
                        activity.dismissLoadingDialog();
                    }
                    
                    // Whether t.e is called depends on d.b(msg); the wrong-type path passes an
                    // empty string.
                    if (!d.b(msg)) {
                        t.e(msg);
                    }
                }
            });
		}
		
		public void bind(final NearbyUser nearbyUser) {
			// A null user returns before any view changes, so the card keeps its previous
			// contents.
			if (nearbyUser == null)
				return;
			// Only isLike equal to 1 shows the tip, and any other value hides it.
			ivLikeTip.setVisibility(nearbyUser.getIsLike() == 1 ? View.VISIBLE : View.GONE);
			setSayHelloState(nearbyUser.getIsSayHello() == 1);
			tvDistance.setText(nearbyUser.getDistance());
			if (nearbyUser.getUserBase() != null) {
				final UserBase userBase = nearbyUser.getUserBase();
				// The card remembers whose photo it waits for; a late photo of an earlier user is dropped.
				userIcon.setTag(userBase);
				// The item's isSayHello overwrites userBase's flag on every bind, so sayHello's
				// already-greeted check follows the item.
				userBase.setSayHello(nearbyUser.getIsSayHello() == 1 ? true : false);
				tvName.setText(userBase.getNickName());
				tvAge.setText(userBase.getAge() + "岁");
				tvAge.setBackgroundDrawable(h.a(0, Color.WHITE, b_2.a((float) 25)));
				// For example, "170" shows as "170cm", while null, empty or "0" shows as "163cm".
				String heightTxt = userBase.getHeight();
				// missing or zero height falls back to a default value
				if (TextUtils.isEmpty(heightTxt) || "0".equals(heightTxt))
					heightTxt = "163";
				tvHeight.setText(heightTxt + "cm");
				tvHeight.setBackgroundDrawable(h.a(0, Color.WHITE, b_2.a((float) 25)));
				// Both branches put a default image in place before any download, so a reused card
				// drops the previous user's photo while it waits.
				if(t.f()){
					tvAge.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(com.app.a_2.f.nv), null, null, null);
					userIcon.setImageResource(com.app.a_2.f.rouned_woman_default);
				}else{
					tvAge.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(com.app.a_2.f.nv), null, null, null);
					userIcon.setImageResource(com.app.a_2.f.man_user_icon_default);
				}
				
				// Without an image or with an empty URL no request is made and the default image
				// stays.
				if (userBase.getImage() != null && !TextUtils.isEmpty(userBase.getImage().getImageUrl())) {
					YYApplication.n().aK().a(userBase.getImage().getImageUrl(), new k.d() {

						@Override
						public void onResponse(k.c response, boolean isImmediate) {
							// The identity check against the tag drops bitmaps meant for an
							// earlier binding, and errors leave the default image in place.
							if (response != null && response.b() != null && userIcon.getTag() == userBase) {
								userIcon.setImageBitmap(response.b());
							}
						}

						@Override
						public void onErrorResponse(s error) {

						}

					});
				}

				// The listener is replaced on each bind so a click greets the user of the current
				// binding.
				ivSayhello.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						sayHello((YYBaseActivity) context, userBase, nearbyUser);
					}
				});

			}

		}

	}
}
