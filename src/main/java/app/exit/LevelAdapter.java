/*
 * Feeds a list-backed view with level numbers, showing a level's number when it is unlocked and a
 * lock icon otherwise. Levels come from setLevels, and getCount reports zero until it is called.
 * Unlock state is read from LevelUnlockStore, which is created once in the constructor.
 */
package app.exit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.bubbleshootlegend.R;

import java.util.ArrayList;

public class LevelAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> list;
	private LayoutInflater inflater;
	private ViewHolder viewHolder = null;
	private LevelUnlockStore store;
	public LevelAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		store = new LevelUnlockStore(context);
	}

	public Integer getLevel(int index) {
		return list.get(index);
	}

	public void setLevels(ArrayList<Integer> array) {
		list = array;
	}

	public boolean isUnlocked(int levelToUnlock) {
		// Level 1 counts as unlocked without any stored flag; level 5, for example, reads the key
		// "UnLockedFlagLevel5" and is locked when that key is absent.
		return 1 == levelToUnlock
				|| store.getBoolean("UnLockedFlagLevel" + levelToUnlock, false);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return getLevel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int level = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grid_item, null);
		}
		// Both branches below set the visibility of both views, so a recycled row never keeps the
		// previous level's lock or number.
		viewHolder = new ViewHolder();
		viewHolder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
		viewHolder.sequenceText = (TextView) convertView.findViewById(R.id.tv_seq);

		if (isUnlocked(level)) {
			viewHolder.lockIcon.setVisibility(View.GONE);
			viewHolder.sequenceText.setVisibility(View.VISIBLE);
			viewHolder.sequenceText.setText(level+"");
		} else {
			viewHolder.lockIcon.setVisibility(View.VISIBLE);
			viewHolder.sequenceText.setVisibility(View.GONE);
		}

		return convertView;
	}

	public final class ViewHolder {
		public ImageView lockIcon;
		public TextView sequenceText;
	}
}
