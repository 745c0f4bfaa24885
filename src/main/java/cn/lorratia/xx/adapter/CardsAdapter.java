/*
 * Binds each Card in a shared list to a row image whose face follows the card's isBack flag. A
 * horizontal drag flips a card with the back_scale animation, and a tap without movement plays an
 * asset under OGG/ picked by the visible face and, on the back, by press position. getView also
 * reads TurnHelper, replaying the animation on rows in its sp/cp range while its init flag is
 * false. One MediaPlayer serves all rows and is released before the next clip, on completion, or
 * when MainActivity.action is broadcast.
 */
package cn.lorratia.xx.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorratia.xx.jxenreadingcard_yyb.MainActivity;
import cn.lorratia.xx.jxenreadingcard_yyb.R;
import cn.lorratia.xx.models.Card;
import cn.lorratia.xx.tools.TurnHelper;

import java.io.IOException;
import java.util.List;

public class CardsAdapter extends BaseAdapter{
	
	private List<Card> list;
	private Context context;
	/**
	 * Null whenever no clip is loaded, so every user checks it before stopping or releasing.
	 */
	private MediaPlayer mp = null;

	public CardsAdapter() {
	}
	
	
	/**
	 * Registers the receiver at once, so the owner must later call unregisterReceiver; the no-arg
	 * constructor leaves list and context null.
	 */
	public CardsAdapter(List<Card> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		
		IntentFilter myfilter = new IntentFilter(MainActivity.action);
		context.registerReceiver(broadcastReceiver, myfilter);
	}

	public void unregisterReceiver() {
		context.unregisterReceiver(broadcastReceiver);
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		final ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view=LayoutInflater.from(context).inflate(R.layout.activity_main_listitem, null);
			holder.iv_card_a=(ImageView) view.findViewById(R.id.iv_card);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
		}
		
			// A fresh listener is set on every bind, so the captured position and holder match the
			// row now shown even when the view is recycled.
			holder.iv_card_a.setOnTouchListener(new View.OnTouchListener() {
			int downX;
			int upX;
			int moveX;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = (int) event.getRawX();
				}else if (event.getAction()==MotionEvent.ACTION_MOVE) {
					moveX = (int) event.getRawX();
					// Each move event more than 10 pixels from the press restarts the animation;
					// when a run ends, its listener swaps the image and toggles isBack.
					if (Math.abs(moveX-downX)>10) {
						Animation turnAnim = AnimationUtils.loadAnimation(context,
								R.anim.back_scale);
						turnAnim.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {

								// 修改背景图片
								if (list.get(position).isBack) {
									holder.iv_card_a
											.setImageResource(list.get(
													position).getRes_img_f());
									list.get(position).setBack(false);
								} else {
									holder.iv_card_a
									.setImageResource(list.get(
											position).getRes_img_b());
									list.get(position).setBack(true);
								}
							}
						});
						holder.iv_card_a.startAnimation(turnAnim);
					}
				}else {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						upX =(int) event.getRawX();
						// Any horizontal difference, even one pixel, counts as a drag, so only a
						// release at the exact press X plays a clip.
						if (Math.abs(upX-downX)>0) {
							//移动，不触发
						}else {
							if (list.get(position).isBack) {
								
								// A screen X is compared with 40% of the image width: for a
								// 500-pixel image the limit is 200, so a press at X 150 plays
								// getOgg_bl and one at X 250 plays getOgg_br.
								if (downX<(holder.iv_card_a.getWidth()*0.4)) {
									MediaPlay(list.get(position).getOgg_bl());
								} else {
									MediaPlay(list.get(position).getOgg_br());
								}
							} else {
								MediaPlay(list.get(position).getOgg_f());
							}
						}
					}
					// Down and move return true, which keeps later events of the gesture coming
					// here; release and any other action return false.
					return false;
				}
				return true;
			}
		});
		
		if (TurnHelper.getTurnHelper().getInit()) {
			if (list.get(position).isBack) {
				holder.iv_card_a.setImageResource(list.get(position).getRes_img_b());
			} else {
				holder.iv_card_a.setImageResource(list.get(position).getRes_img_f());
			}
		} else {
			// Equivalent to sp <= position <= sp + cp: with sp 3 and cp 4, rows 3 to 7 animate,
			// and other rows just get the face their flag names.
			if (TurnHelper.getTurnHelper().getSp() - 1 < position
					&& position < TurnHelper.getTurnHelper().getSp()
							+ TurnHelper.getTurnHelper().getCp() + 1) {
				Animation turnAnim = AnimationUtils.loadAnimation(context,
						R.anim.back_scale);
				turnAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					// Unlike the touch flip, this run leaves isBack as it is and only redraws the
					// face that changeToF or changeToB already chose.
					@Override
					public void onAnimationEnd(Animation animation) {

						// 修改背景图片
						if (list.get(position).isBack) {
							holder.iv_card_a
									.setImageResource(list.get(
											position).getRes_img_b());
							list.get(position).setBack(true);
						} else {
							holder.iv_card_a
							.setImageResource(list.get(
									position).getRes_img_f());
							list.get(position).setBack(false);
						}
					}
				});
				holder.iv_card_a.startAnimation(turnAnim);
			} else {
				if (list.get(position).isBack) {
					holder.iv_card_a
							.setImageResource(list.get(position).getRes_img_b());
				} else {
					holder.iv_card_a
							.setImageResource(list.get(position).getRes_img_f());
				}
			}
		}
		
		return view;
	}

	public int getPositionForSection(int arg0) {
		return 0;
	}

	public int getSectionForPosition(int arg0) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}
	
	
	 static final class ViewHolder {
		 ImageView iv_card_a;
		}
	 
	 private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {   
         @Override
         public void onReceive(Context context, Intent intent) {        	
             if (mp != null) {
         		mp.stop();
         		mp.release();
         		mp =null;

         	}
         }
   };

	/**
	 * If openFd fails, mp stays null and the early return skips the listeners; a failure in
	 * setDataSource or prepare leaves a created but unstarted player in mp.
	 */
	private void MediaPlay(String oggPath) {
		AssetFileDescriptor afd;
		try {
			if (mp != null) {
				mp.stop();
				mp.release();
				mp =null;

			}
			afd = context.getAssets().openFd(
					"OGG/" + oggPath);
			mp = new MediaPlayer();
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();

			mp.prepare();
			mp.start();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (mp == null) {
			return;
		}
				
		// On completion the player frees itself and clears the field, so the next tap or broadcast
		// sees null.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
				CardsAdapter.this.mp = null;

			}
		});
		mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mp.release();
				return false;
			}
		});

	}

}
