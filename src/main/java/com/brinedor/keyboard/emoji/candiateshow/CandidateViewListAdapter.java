/*
 * Lays a flat list of candidate words out as rows of a four-cell grid and serves those rows to a
 * list view, with a tap on a word reporting its position back to the input view. The constructor
 * copies the candidates, measures the keyboard and the screen, and calls getLineNum once. That
 * method gives each word one to four cells by its length, packs the words into rows, and passes
 * the last open row to dealCandidateList, which pads short results. getView then sizes each row's
 * text views and dividers from its word count and word lengths. All rows are built in the
 * constructor and nothing here rebuilds them, so a new candidate list needs a new adapter.
 */
package com.brinedor.keyboard.emoji.candiateshow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.inputmethod.latin.InputView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.utils.MobileUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CandidateViewListAdapter extends BaseAdapter {

	/**
	 * Private copy of the candidates in their given order; getLineNum reads it to build rows, and
	 * the click listener searches it for a tapped word's index.
	 */
	private ArrayList<String> mCandidateList = new ArrayList<String>();
	/**
	 * Rows built by getLineNum and dealCandidateList, one inner list per grid row holding up to
	 * four words; getView reads them by position.
	 */
	private LinkedList<ArrayList<String>> mshowList = new LinkedList<ArrayList<String>>();

	// 候选词长度的分档界限，数值依次递增，决定候选词在一行四格中占用的格数
	private int ONE_START = 0;// 长度需大于此值
	/**
	 * With these English bands a word of 1–5 characters takes one cell, 6–13 two, 14–19 three and
	 * 20–29 four; getLineNum swaps in 4, 7, 10 and 14 when the first candidate contains Chinese.
	 */
	private int ONE_END = 6;// 短于此长度占一格
	private int TWO_END = 14;// 短于此长度占两格
	private int THREE_END = 20;// 短于此长度占三格
	private int FOUR_END = 30;// 短于此长度占四格
	/**
	 * Height of each row: a quarter of the keyboard view's height as read in the constructor, so
	 * four rows span the keyboard area.
	 */
	private int LAYOUT_HEIGHT = 0;
	/**
	 * Full row width in pixels; getView splits it into quarter-based cell widths.
	 */
	private int SCREENWIDTH = 0;
	/**
	 * Row count returned by getCount; it always equals the number of rows in mshowList, since
	 * every add in getLineNum and dealCandidateList is paired with an increment.
	 */
	private int lineNum;
	private LayoutInflater mInflater;
	private int mTextColor;
	/**
	 * Receives the candidate index when a word is tapped.
	 */
	private final InputView inputView;

	/**
	 * getLineNum must run after mCandidateList is filled, and it also sets the length bands that
	 * getView later reads for two-word rows.
	 */
	public CandidateViewListAdapter(List<String> list, InputView v, int textColor) {
	    inputView = v;
		this.mTextColor = textColor;
		View kbView = v.findViewById(R.id.keyboard_view);

		// Read once here; if the keyboard view has not been laid out yet, getHeight gives 0 and
		// every row gets zero height.
		LAYOUT_HEIGHT = kbView.getHeight() / 4;
		SCREENWIDTH = MobileUtil.getScreenWidthFromMetrics(v.getContext());
		mCandidateList.clear();
		mCandidateList.addAll(list);
		lineNum = getLineNum();
		mInflater = LayoutInflater.from(v.getContext());
	}

	/**
	 * Returns true as soon as one character lies in the range; null, empty or whitespace-only
	 * strings return false without scanning.
	 */
	private boolean containsChinese(String str){

		if(str==null||"".equals(str.trim())){
			return false;
		}
		for(int i=0;i<str.length();i++)
		{

			if(str.charAt(i)>=19968&&str.charAt(i)<=40869 ){// 0x4e00 至 0x9fa5 的汉字视为中文
				return true;
			}
		}
		return false;
	}

	/**
	 * 返回需要显示的行数
	 * */
	private int getLineNum() {


		// Holds the row being filled; it stays null when there are no candidates, and then
		// isOneFill stays true, so dealCandidateList never adds it.
		ArrayList<String> sList =null;

		//中文
		if(!mCandidateList.isEmpty() && containsChinese(mCandidateList.get(0))){
			// Only the first candidate decides the bands, and they then apply to the whole list,
			// including the widths chosen in getView.
			ONE_END = 4;
			TWO_END = 7;
			THREE_END = 10;
			FOUR_END = 14;

        }


		int num = mCandidateList.size();

		boolean isOneFill = true;// 判断当前行是否构造结束
		int lineNum = 0;// 记录行数
		int first = 4;// 记录改行还可以填写多少个词

		// Each pass either places word i in the open row or, when it needs more cells than are
		// left, closes the row without it and decrements i so the same word is tried again on a
		// fresh four-cell row. Trace with English bands: lengths 3, 5, 9, 12 take 1, 1, 2 and 2
		// cells; the row closes after the 9-letter word with first at 0, and the 12-letter word
		// opens the next row.
		for (int i = 0; i < num; i++) {

			if (isOneFill) {
				sList = new ArrayList<String>();
				isOneFill = false;// 初始化为一个行，修改变量为行未构造结束
			}

			// 一行四格的模式下，给该行添加数据
			int wordLength = mCandidateList.get(i).length();
			switch (first) {
			case 4:
				if (wordLength > ONE_START && wordLength < ONE_END) {
					sList.add(mCandidateList.get(i));
					first--;
				} else if (wordLength >= ONE_END && wordLength < TWO_END) {
					sList.add(mCandidateList.get(i));
					first = first - 2;
				} else if (wordLength >= TWO_END && wordLength < THREE_END) {
					sList.add(mCandidateList.get(i));
					first = first - 3;
				} else if (wordLength >= THREE_END && wordLength < FOUR_END) {
					// A four-cell word fills an empty row by itself, so the row is closed at once.
					sList.add(mCandidateList.get(i));
					first = first - 4;
					isOneFill = true;// 一行数据已添加完毕，修改变量为该行已填充完毕
					mshowList.add(sList);// 将完成的行数据加入mshowlist
					lineNum = lineNum + 1;
					first = 4;
				}
				break;
			case 3:
				if (wordLength > ONE_START && wordLength < ONE_END) {
					sList.add(mCandidateList.get(i));
					first--;
				} else if (wordLength >= ONE_END && wordLength < TWO_END) {
					sList.add(mCandidateList.get(i));
					first = first - 2;
				} else if (wordLength >= TWO_END && wordLength < THREE_END) {
					sList.add(mCandidateList.get(i));
					first = first - 3;
					isOneFill = true;// 一行数据已添加完毕，修改变量为该行已填充完毕

					mshowList.add(sList);// 将完成的行数据加入mshowlist

					lineNum = lineNum + 1;
					first = 4;
				} else if (wordLength >= THREE_END && wordLength < FOUR_END) {
					// 该项不加，另起一行
					mshowList.add(sList);
					// The open row is stored without this word; after the decrement, the loop's
					// i++ brings the same word back into case 4, where every band fits, so the
					// retry cannot repeat.
					lineNum = lineNum + 1;
					isOneFill = true;
					first = 4;
					i = i - 1;// 单独处理，该项数据未用。为避免意外，从新再给下一行第一个进行判断处理。
				}
				break;
			case 2:
				if (wordLength > ONE_START && wordLength < ONE_END) {
					sList.add(mCandidateList.get(i));
					first--;
				} else if (wordLength >= ONE_END && wordLength < TWO_END) {
					sList.add(mCandidateList.get(i));
					first = first - 2;
					isOneFill = true;// 一行数据已添加完毕，修改变量为该行已填充完毕

					mshowList.add(sList);// 将完成的行数据加入mshowlist
					lineNum = lineNum + 1;
					first = 4;
				} else if ((wordLength >= TWO_END && wordLength < THREE_END)) {
					// 该项不加，另起一行
					mshowList.add(sList);
					lineNum += 1;
					first = 4;
					isOneFill = true;
					i = i - 1;// 单独处理，该项数据未用。为避免意外，从新再给下一行第一个进行判断处理。
				} else if (wordLength >= THREE_END && wordLength < FOUR_END) {
					// 该项不加，另起一行
					mshowList.add(sList);
					lineNum = lineNum + 1;
					isOneFill = true;
					first = 4;
					i = i - 1;// 单独处理，该项数据未用。为避免意外，从新再给下一行第一个进行判断处理。
				}
				break;
			case 1:
				if (wordLength > ONE_START && wordLength < ONE_END) {
					sList.add(mCandidateList.get(i));
					first--;
					isOneFill = true;// 一行数据已添加完毕，修改变量为该行已填充完毕

					mshowList.add(sList);// 将完成的行数据加入mshowlist
					lineNum = lineNum + 1;
					first = 4;
				} else if (wordLength >= ONE_END && wordLength < TWO_END) {
					// 该项不加，另起一行
					isOneFill = true;
					mshowList.add(sList);
					first = 4;
					lineNum += 1;
					i = i - 1;// 单独处理，该项数据未用。为避免意外，从新再给下一行第一个进行判断处理。
				} else if (wordLength >= TWO_END && wordLength < THREE_END) {
					// 该项不加，另起一行
					isOneFill = true;
					mshowList.add(sList);
					first = 4;
					lineNum = lineNum + 1;
					i = i - 1;// 单独处理，该项数据未用。为避免意外，从新再给下一行第一个进行判断处理。
				} else if (wordLength >= THREE_END && wordLength < FOUR_END) {
					// 该项不加，另起一行
					isOneFill = true;
					mshowList.add(sList);
					first = 4;
					lineNum = lineNum + 1;
					i = i - 1;// 单独处理，该项数据未用。为避免意外，从新再给下一行第一个进行判断处理。
				}
				break;
			}
		}

		// isOneFill is false only while a row is open and not yet stored, so its negation tells
		// dealCandidateList whether sList still needs adding.
		return dealCandidateList(sList, !isOneFill, lineNum);

	};

	/**
	 * 行数不足四行时补足空行
	 * 
	 * @return 返回需要显示的行数
	 * **/
	private int dealCandidateList(ArrayList<String> sList, boolean isOutEnd,
			int lineNum) {
		if (isOutEnd) {// 最后一行尚未构造结束、未加入mshowList时，将其加入
			mshowList.add(sList);
			lineNum += 1;
		}

		// Results under four rows are padded: 3 rows get one blank row, 2 get two rows holding a
		// space, and 0 or 1 take the default, so 0 becomes 4 and 1 becomes 5. Each padding row has
		// one entry, so getView draws it as a single full-width cell.
		if (lineNum < 4) {
			switch (lineNum) {
			case 3:// 已有3行，补一行空数据，使其为4行
				ArrayList<String> slist = new ArrayList<String>();
				slist.add("");
				mshowList.add(slist);
				lineNum++;
				break;
			case 2:// 已有2行，补两行空格数据，使其为4行
				for (int i = 0; i < 2; i++) {
					ArrayList<String> sList1 = new ArrayList<String>();
					sList1.add(" ");
					mshowList.add(sList1);
					lineNum++;
				}
				break;
			default:// 其余情况补四行空数据
				for (int i = 0; i < 4; i++) {
					ArrayList<String> sList1 = new ArrayList<String>();
					sList1.add("");
					mshowList.add(sList1);
					lineNum++;
				}
				break;
			}
		}
		return lineNum;
	}

	@Override
	public int getCount() {
		// Equal to mshowList's size, so every position getView receives indexes a stored row.
		return lineNum;
	}

	@Override
	public Object getItem(int position) {
		return mshowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflation, view lookups, text colour and click listeners happen only for a new row view;
		// recycled views reuse the ViewHolder stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with no parent, so layout params are set explicitly for every cell below.
			convertView = mInflater.inflate(R.layout.foto_candidateitem_layout,
					null);

			holder.tvOne = (TextView) convertView.findViewById(R.id.tv_one);
			holder.tvOne.setTextColor(mTextColor);
			holder.tvTwo = (TextView) convertView.findViewById(R.id.tv_two);
			holder.tvTwo.setTextColor(mTextColor);
			holder.tvThree = (TextView) convertView.findViewById(R.id.tv_three);
			holder.tvThree.setTextColor(mTextColor);
			holder.tvFour = (TextView) convertView.findViewById(R.id.tv_four);
			holder.tvFour.setTextColor(mTextColor);
			holder.splic_one = (TextView) convertView
					.findViewById(R.id.candidate_spice_one);
			holder.splic_two = (TextView) convertView
					.findViewById(R.id.candidate_spice_two);
			holder.splic_three = (TextView) convertView
					.findViewById(R.id.candidate_spice_three);

			holder.tvOne.setOnClickListener(myClickListener);

			holder.tvTwo.setOnClickListener(myClickListener);

			holder.tvThree.setOnClickListener(myClickListener);

			holder.tvFour.setOnClickListener(myClickListener);

			convertView.setTag(holder);

		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<String> list = mshowList.get(position);
		// A recycled row may hold the dividers of a fuller row; each case shows the ones it uses.
		holder.splic_one.setVisibility(View.GONE);
		holder.splic_two.setVisibility(View.GONE);
		holder.splic_three.setVisibility(View.GONE);

		// The row's word count picks how many text views and dividers show; case 0 arises only
		// when a row was opened for a word that fit no band and nothing else was added to it.
		switch (mshowList.get(position).size()) {
		case 0:
			holder.tvOne.setVisibility(View.VISIBLE);
			holder.tvTwo.setVisibility(View.GONE);
			holder.tvThree.setVisibility(View.GONE);
			holder.tvFour.setVisibility(View.GONE);
			holder.tvOne.setText("");
			holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(
					SCREENWIDTH, LAYOUT_HEIGHT));
			break;
		case 1:
			holder.tvOne.setVisibility(View.VISIBLE);
			holder.tvTwo.setVisibility(View.GONE);
			holder.tvThree.setVisibility(View.GONE);
			holder.tvFour.setVisibility(View.GONE);
			holder.tvOne.setText(list.get(0));
			holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(
					SCREENWIDTH, LAYOUT_HEIGHT));
			break;
		case 2:
			holder.tvOne.setVisibility(View.VISIBLE);
			holder.tvTwo.setVisibility(View.VISIBLE);
			holder.tvThree.setVisibility(View.GONE);
			holder.tvFour.setVisibility(View.GONE);
			holder.tvOne.setText(list.get(0));
			holder.tvTwo.setText(list.get(1));

			// Only the first word's band sets the split; the -2 leaves room for the 2-pixel
			// divider, e.g. on a 1080-pixel screen a one-cell first word gives 268 + 2 + 810 =
			// 1080.
			int length1 = list.get(0).length();
			int length2 = list.get(1).length();
			int widthOne = 0;// 第一个候选词的宽
			int widthTwo = 0;// 第二个候选词的宽
			if (length1 > 0 && length1 < ONE_END) {
				widthOne = SCREENWIDTH / 4 - 2;
				widthTwo = SCREENWIDTH * 3 / 4;
			} else if (length1 >= ONE_END && length1 < TWO_END) {
				// 第一个和第二个词各占总宽度的一半
				widthOne = SCREENWIDTH / 2 - 2;
				widthTwo = SCREENWIDTH / 2;
			} else {
				// Any other first word takes three quarters, leaving one quarter for the second.
				widthOne = SCREENWIDTH * 3 / 4 - 2;
				widthTwo = SCREENWIDTH / 4;
			}

			holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(widthOne,
					LAYOUT_HEIGHT));
			holder.tvTwo.setLayoutParams(new LinearLayout.LayoutParams(widthTwo,
					LAYOUT_HEIGHT));

			holder.splic_one.setLayoutParams(new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.splic_one.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.tvOne.setVisibility(View.VISIBLE);
			holder.tvTwo.setVisibility(View.VISIBLE);
			holder.tvThree.setVisibility(View.VISIBLE);
			holder.tvFour.setVisibility(View.GONE);
			holder.tvOne.setText(list.get(0));
			holder.tvTwo.setText(list.get(1));
			holder.tvThree.setText(list.get(2));

			int length3 = list.get(0).length();
			int length4 = list.get(1).length();
			int length5 = list.get(2).length();

			// The loop keeps the longest length, and the checks below give the half-width cell to
			// the first word having it, e.g. lengths 4, 9, 9 give it to the second word.
			int max = length3;

			for (int i = 1; i < 3; i++) {
				max = max <= list.get(i).length() ? list.get(i).length() : max;
			}
			if (max == length3) {
				// 第一个词最长，占用一半宽度
				holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 2 - 2, LAYOUT_HEIGHT));
				holder.tvTwo.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
				holder.tvThree.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 4, LAYOUT_HEIGHT));
			} else if (max == length4) {
				holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
				holder.tvTwo.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 2 - 2, LAYOUT_HEIGHT));
				holder.tvThree.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 4, LAYOUT_HEIGHT));
			} else {
				holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
				holder.tvTwo.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
				holder.tvThree.setLayoutParams(new LinearLayout.LayoutParams(
						SCREENWIDTH / 2, LAYOUT_HEIGHT, SCREENWIDTH / 2));
			}
			holder.splic_one.setLayoutParams(new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.splic_two.setLayoutParams(new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.splic_one.setVisibility(View.VISIBLE);
			holder.splic_two.setVisibility(View.VISIBLE);
			break;
		// Rows never hold more than four words, since each word uses at least one cell; each gets
		// a quarter, minus 2 pixels for the divider after it, e.g. 268 × 3 + 270 + 3 × 2 = 1080.
		default:
			holder.tvOne.setVisibility(View.VISIBLE);
			holder.tvTwo.setVisibility(View.VISIBLE);
			holder.tvThree.setVisibility(View.VISIBLE);
			holder.tvFour.setVisibility(View.VISIBLE);
			holder.tvOne.setText(list.get(0));
			holder.tvTwo.setText(list.get(1));
			holder.tvThree.setText(list.get(2));
			holder.tvFour.setText(list.get(3));
			holder.tvOne.setLayoutParams(new LinearLayout.LayoutParams(
					SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
			holder.tvTwo.setLayoutParams(new LinearLayout.LayoutParams(
					SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
			holder.tvThree.setLayoutParams(new LinearLayout.LayoutParams(
					SCREENWIDTH / 4 - 2, LAYOUT_HEIGHT));
			holder.tvFour.setLayoutParams(new LinearLayout.LayoutParams(
					SCREENWIDTH / 4, LAYOUT_HEIGHT));
			holder.splic_one.setLayoutParams(new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.splic_two.setLayoutParams(new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.splic_three.setLayoutParams(new LinearLayout.LayoutParams(2,
					LinearLayout.LayoutParams.MATCH_PARENT));
			holder.splic_one.setVisibility(View.VISIBLE);
			holder.splic_two.setVisibility(View.VISIBLE);
			holder.splic_three.setVisibility(View.VISIBLE);
			break;
		}

		return convertView;
	}

	/**
	 * Caches the four word cells and three dividers of one inflated row, so recycled views skip
	 * findViewById.
	 */
	public final class ViewHolder {
		TextView tvOne;
		TextView tvTwo;
		TextView tvThree;
		TextView tvFour;
		TextView splic_one;
		TextView splic_two;
		TextView splic_three;
	}

	/**
	 * Shared by all four word cells of every row; it maps a tapped cell back to a position in the
	 * candidate list.
	 */
	public View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;

			// indexOf returns the first match, so duplicate candidates report the earlier index,
			// and text not in the list gives -1.
			inputView.restoreFromCandidates(mCandidateList
					.indexOf(tv.getText().toString()));
		}

	};

}
