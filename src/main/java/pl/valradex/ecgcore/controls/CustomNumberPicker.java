/*
 * Shows a number picker: an evenly stepped list of values built from min, max, step and precision,
 * laid out as a scrolling strip of labels in a RecyclerView, with an optional linked EditText.
 * Scrolling adds each dx or dy to totalScroll, and the scroll listener divides it by the item
 * pitch (mItemSize + mDividerSize) to find the current index. It then updates mValue, the EditText
 * text and colour, and the alpha of nearby labels, and on idle it snaps to the nearest whole pitch
 * and reports the value. Typing in the EditText goes through the TextWatcher into
 * setValueInternal, which scrolls the list by the difference in index. The watcher is detached
 * around each programmatic setText, so a refresh does not feed back as a new user edit.
 */
package pl.valradex.ecgcore.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.R;

/**
 * Sizes and offsets are in pixels and are counted in pitches of mItemSize + mDividerSize; the
 * visible window is three pitches wide.
 */
public class CustomNumberPicker extends LinearLayout {
    /**
     * Binds each Double of the shared mData list to one label. The first and last labels get an
     * extra pitch of padding, so each end value can still reach the middle slot of the three-slot
     * window.
     */
    public class PickerAdapter extends RecyclerView.Adapter<ItemHolder> {
        private List<Double> data;

        public PickerAdapter(List<Double> data) {
            this.data = data;
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            final double number = data.get(position);
            // Formats with the "%.Nf" pattern and swaps any '.' for the locale separator, so 12.5
            // with precision 1 shows as "12,5" where the separator is a comma.
            holder.mItem.setText(String.format(mPrecisionFormatterString, number).replace('.', mDecimalSeparator));
            holder.mItem.setTextColor(mTextColor);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.mItem.getLayoutParams();

            // Splits the divider across both sides of a label, and an odd divider gives its spare
            // pixel to the trailing side: a divider of 7 gives 3 before and 4 after, which keeps
            // the pitch at exactly mItemSize + mDividerSize.
            final int normalMargin = mDividerSize / 2;
            int normalMargin1 = normalMargin;
            if (mDividerSize % 2 != 0) {
                normalMargin1++;
            }
            // The last label gets a trailing margin of one pitch plus half a divider. In
            // horizontal mode it also adds half of any overflow of three pitches past the screen
            // width, matching resizeView: with a pitch of 400 on a 1080 px screen, 1200 - 1080
            // gives an extra 60.
            if (position == data.size() - 1) {
                final int width = (mItemSize + mDividerSize) * 3;
                int margin = 0;
                if (width > mScreenWidth) {
                    margin = (width - mScreenWidth) / 2;
                }
                if (mOrientation == HORIZONTAL) {
                    params.setMargins(normalMargin, 0, mItemSize + mDividerSize + mDividerSize / 2 + margin, 0);
                } else {
                    params.setMargins(0, normalMargin, 0, mItemSize + mDividerSize + mDividerSize / 2);
                }
            } else if (position == 0) {
                if (mOrientation == HORIZONTAL) {
                    params.setMargins(mItemSize + mDividerSize + mDividerSize / 2, 0, normalMargin, 0);
                } else {
                    params.setMargins(0, mItemSize + mDividerSize + mDividerSize / 2, 0, normalMargin);
                }
            } else if (mOrientation == HORIZONTAL) {
                params.setMargins(normalMargin, 0, normalMargin1, 0);
            } else {
                params.setMargins(0, normalMargin, 0, normalMargin1);
            }

            holder.mItem.setLayoutParams(params);

            // Only the size along the scroll axis is forced here; the cross-axis size comes from
            // onCreateViewHolder and the item layout.
            if (mOrientation == HORIZONTAL) {
                holder.mItem.setWidth(mItemSize);
            } else {
                holder.mItem.setHeight(mItemSize);
            }
            // A tap scrolls one pitch: backward when the tapped label is the first visible one,
            // forward for any other label. The snap and the value update then come from the scroll
            // listener.
            holder.mItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int firstVisibleItem = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                    int distance = mItemSize + mDividerSize;
                    if (position == firstVisibleItem) {
                        distance = -distance;
                    }
                    if (mOrientation == HORIZONTAL) {
                        mRecyclerView.smoothScrollBy(distance, 0);
                    } else {
                        mRecyclerView.smoothScrollBy(0, distance);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Gives each new label symmetric half-divider margins, which onBindViewHolder then
         * replaces per position. In vertical mode it also fixes the label width to mItemSize. Text
         * size is applied in dip from the density-adjusted mTextSize.
         */
        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            TextView v = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.sample_custom_number_picker_item, parent, false);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();
            int margin = mDividerSize / 2;
            if (mOrientation == HORIZONTAL) {
                params.setMargins(margin, 0, margin, 0);
            } else {
                params.setMargins(0, margin, 0, margin);
                v.setWidth(mItemSize);
            }
            v.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ((float) mTextSize));

            v.setLayoutParams(params);

            ItemHolder vh = new ItemHolder(v);

            return vh;
        }
    }

    /**
     * Linear layout manager that reports a fixed extent of 100, offset of 50 and range of 300 on
     * both axes, so the scroll bar thumb is always drawn as the middle third of its track wherever
     * the list sits.
     */
    private class MyLayoutManager extends LinearLayoutManager {

        public MyLayoutManager(Context context) {
            super(context);
        }

        public MyLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public int computeHorizontalScrollExtent(RecyclerView.State state) {
            return 100;
        }

        @Override
        public int computeHorizontalScrollOffset(RecyclerView.State state) {
            return 50;
        }

        @Override
        public int computeHorizontalScrollRange(RecyclerView.State state) {
            return 300;
        }

        @Override
        public int computeVerticalScrollExtent(RecyclerView.State state) {
            return 100;
        }

        @Override
        public int computeVerticalScrollOffset(RecyclerView.State state) {
            return 50;
        }

        @Override
        public int computeVerticalScrollRange(RecyclerView.State state) {
            return 300;
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }

        @Override
        public boolean canScrollHorizontally() {
            return true;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            // Scrolls to a position at a fixed speed of 2 / densityDpi milliseconds per pixel; at
            // 320 dpi that is 0.00625 ms, so 1000 px take about 6 ms.
            LinearSmoothScroller smoothScroller = new LinearSmoothScroller(getContext()) {
                private static final float SPEED = 2f;

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return SPEED / displayMetrics.densityDpi;
                }
            };
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Bounds and step of the value list. The setters only store them; mData is rebuilt only by
     * initializeDataList.
     */
    private double mMax, mMin, mStep;
    private boolean mCanWrapAround = false;
    /**
     * Text size in dip, multiplied by 320 / densityDpi in adjustTextSizeForDensity.
     */
    private double mTextSize;
    private int mTextColor;
    private int mPrecision;
    private int mOrientation;
    /**
     * Locale decimal separator, used both when showing labels and, swapped back to '.', when
     * parsing EditText input.
     */
    private char mDecimalSeparator;
    /**
     * Selected value; every assignment takes it from an entry of mData.
     */
    private double mValue;
    /**
     * Maps a value to the colour resource used for the EditText text.
     */
    private DecimalRates mRates = new DecimalRates();
    private String mPrecisionFormatterString;

    private int mDividerSize;
    /**
     * Item extent along the scroll axis. initializeDataList can raise it to fit the longest label
     * but never lowers it.
     */
    private int mItemSize;
    private int mLongestItemSize;
    private int mWidth;
    private int mHeight;
    /**
     * Screen size in pixels, used to compute how far three pitches overflow the screen width.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    EditText mEditText;
    RecyclerView mRecyclerView;
    ProgressBar mProgressBar;

    private IcnpOnScrollFinishedListener mOnScrollFinishedListener;
    private IcnpOnFocusChangeListener mOnFocusChangeListener;
    /**
     * mTargetIndex is the index being scrolled toward; mIndex is the index derived from
     * totalScroll.
     */
    private int mTargetIndex;
    private int mIndex;
    /**
     * While false, onScrolled skips value updates. Jumps of more than 50 items turn it off, and it
     * turns back on when mIndex comes within 3 of mTargetIndex or when the scroll goes idle.
     */
    private boolean mShouldOnScrolledListenerBeLaunched = true;

    /**
     * Reverts any edit that inserts after the last decimal separator or that contains a minus
     * sign. Any other edit is parsed and passed to setValueInternal, unless the parsed value would
     * go past the current value while the last item is selected; in that case the current value is
     * written back.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String previousText;
        boolean exceededLimitLogic;
        boolean doNotAppendTextAfterComma;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            previousText = s.toString();
            exceededLimitLogic = false;
            doNotAppendTextAfterComma = false;
            // Each edit starts with reformatting off; onTextChanged turns it back on only for
            // same-length replacements and insertions.
            mFormatString = false;
        }

        // Returns 0xFF as a marker both when the text has no separator and when the separator is
        // its last character, meaning no digits follow a separator yet.
        private int findLastDecimalSeparatorPosition(String s) {
            int position = s.lastIndexOf(mDecimalSeparator);
            if (position == s.length() - 1) {
                position = 0xFF;  //wartość nieprawidłowa
            }
            return position == -1 ? 0xFF : position;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A deletion leaves mFormatString false, so the user's partial text is kept instead of
            // being rewritten with full precision.
            if (count == before) {
                mFormatString = true;
            } else if (count > before) {  // user wrote sth
                mFormatString = true;
                // When the previous text had no separator with digits after it and precision is
                // above zero, reformatting stays off, so typing "12" is not turned into "12,0"
                // halfway through.
                if (findLastDecimalSeparatorPosition(previousText) == 0xFF && mPrecision > 0) {
                    mFormatString = false;
                }
                // An insertion that starts after the separator is flagged for reverting: with
                // previous text "12,5", inserting at index 4 gives 4 > 2.
                doNotAppendTextAfterComma = start <= findLastDecimalSeparatorPosition(previousText) ? false : true;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The cursor is read before any setText so it can be put back afterwards, clamped to
            // the new text length.
            final int cursor = mEditText.getSelectionStart();
            try {
                // Text that does not parse, such as an empty field or a lone separator, throws;
                // the exception is only printed and the rest of the method still runs.
                double tempValue = Double.parseDouble(mEditText.getText().toString().replace(mDecimalSeparator, '.'));
                if (mIndex == mData.size() - 1 && tempValue > mValue) {
                    exceededLimitLogic = true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Restoring previousText goes through this watcher again, because the watcher is still
            // attached at this point.
            if (doNotAppendTextAfterComma || s.toString().contains("-")) {
                mEditText.setText(previousText);
                if (cursor < mEditText.getText().length()) {
                    mEditText.setSelection(cursor);
                } else {
                    mEditText.setSelection(mEditText.getText().length());
                }
                return;
            }

            try {
                // The parsed value drives setValueInternal, which scrolls the list. Otherwise the
                // formatted current value replaces the text.
                if (!exceededLimitLogic) {
                    setValueInternal(Double.parseDouble(mEditText.getText().toString().replace(mDecimalSeparator, '.')));
                } else {
                    mEditText.setText(String.format(mPrecisionFormatterString, mValue).replace('.', mDecimalSeparator));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (cursor < mEditText.getText().length()) {
                mEditText.setSelection(cursor);
            } else {
                mEditText.setSelection(mEditText.getText().length());
            }
        }
    };

    /**
     * Done, Next and unspecified actions report mValue through the focus listener and clear focus.
     * Returning false lets the default editor handling run as well.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                    if (mOnFocusChangeListener != null) {
                        mOnFocusChangeListener.onFocusChangeCustomNumberPicker(false, mValue, CustomNumberPicker.this);
                    }
                    v.clearFocus();
                    break;
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Scroll offset in pixels, summed from onScrolled deltas. setValue overwrites it directly,
     * since scrollToPosition is not counted here.
     */
    int totalScroll = 0;

    /**
     * When false, the next programmatic refresh leaves the EditText text untouched once and then
     * sets the flag back to true.
     */
    private boolean mFormatString;
    /**
     * Counts idle scroll states since setCnpOnScrollFinishedListener; the first one hides the
     * progress bar and shows the list.
     */
    private int mScrollFinishedCounter;
    List<Double> mData = new ArrayList();
    PickerAdapter mAdapter;

    /**
     * Every constructor runs initializeControl, which reads attributes and builds the data list
     * and child views.
     */
    public CustomNumberPicker(Context context) {
        super(context);
        initializeControl(context, null, 0);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeControl(context, attrs, 0);
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeControl(context, attrs, defStyle);
    }

    public double getMax() {
        return mMax;
    }

    public void setMax(double mMax) {
        this.mMax = mMax;
    }

    public double getMin() {
        return mMin;
    }

    public void setMin(double mMin) {
        this.mMin = mMin;
    }

    public double getValue() {
        return mValue;
    }

    public void setCnpOnFocusChangeListener(IcnpOnFocusChangeListener listener) {
        mOnFocusChangeListener = listener;
    }

    /**
     * Resets the idle counter and shows the progress bar in place of the list until the next
     * scroll reaches idle.
     */
    public void setCnpOnScrollFinishedListener(IcnpOnScrollFinishedListener listener) {
        mOnScrollFinishedListener = listener;
        mScrollFinishedCounter = 0;

        mProgressBar.setVisibility(VISIBLE);

        mRecyclerView.setVisibility(INVISIBLE);
    }

    public void setRates(DecimalRates rates) {
        mRates = rates;
    }

    /**
     * Finds the closest index, adds one, and scrolls instantly by the difference from mIndex in
     * pitches: with a pitch of 200, mIndex 3 and target 5, it scrolls by 400. When the target
     * already equals mIndex, it refreshes mValue and the text directly with the watcher detached,
     * because a zero scroll reports no movement.
     */
    public void setValueInternal(double value) {
        mTargetIndex = findClosestPositionToValue(value) + 1;
        if (mTargetIndex == mIndex && mIndex < mData.size()) {
            mValue = mData.get(mIndex - 1);
            if (mEditText != null) {
                mEditText.removeTextChangedListener(textWatcher);
                if (mFormatString) {
                    mEditText.setText(String.format(mPrecisionFormatterString, mValue).replace('.', mDecimalSeparator));
                } else {
                    mFormatString = true;
                }
                mEditText.addTextChangedListener(textWatcher);
            }
        }

        // A long jump would otherwise recompute the value on every intermediate onScrolled call.
        if (Math.abs(mTargetIndex - mIndex) > 50) {
            mShouldOnScrolledListenerBeLaunched = false;
        }
        if (mOrientation == HORIZONTAL) {
            mRecyclerView.scrollBy((mTargetIndex - mIndex) * (mItemSize + mDividerSize), 0);
        } else {
            mRecyclerView.scrollBy(0, (mTargetIndex - mIndex) * (mItemSize + mDividerSize));
        }

    }

    /**
     * Same flow as setValueInternal, but with no +1 offset on the index and an animated scroll.
     */
    protected void setValueInternalSmooth(double value) {
        mTargetIndex = findClosestPositionToValue(value);
        if (mTargetIndex == mIndex) {
            mValue = mData.get(mIndex);
            if (mEditText != null) {
                mEditText.removeTextChangedListener(textWatcher);
                if (mFormatString) {
                    mEditText.setText(String.format(mPrecisionFormatterString, mValue).replace('.', mDecimalSeparator));
                } else {
                    mFormatString = true;
                }
                mEditText.addTextChangedListener(textWatcher);
            }
        }

        if (Math.abs(mTargetIndex - mIndex) > 50) {
            mShouldOnScrolledListenerBeLaunched = false;
        }
        if (mOrientation == HORIZONTAL) {
            mRecyclerView.smoothScrollBy((mTargetIndex - mIndex) * (mItemSize + mDividerSize), 0);
        } else {
            mRecyclerView.smoothScrollBy(0, (mTargetIndex - mIndex) * (mItemSize + mDividerSize));
        }
    }

    /**
     * Jumps without animation. It sets mIndex and totalScroll to the target plus one pitch, so a
     * value at index 4 with a pitch of 200 gives mIndex 5, totalScroll 1000 and
     * scrollToPosition(3). Value updates stay off until a later scroll turns them back on.
     */
    public void setValue(double value) {
        mShouldOnScrolledListenerBeLaunched = false;

        mTargetIndex = findClosestPositionToValue(value);
        mIndex = mTargetIndex + 1;
        totalScroll = (mTargetIndex + 1) * (mItemSize + mDividerSize);

        resizeView();

        mRecyclerView.scrollToPosition(mTargetIndex - 1);
    }

    /**
     * A null argument is ignored. The key listener accepts signed decimal digits only, and the IME
     * action is set to Done so editorActionListener handles the confirm key.
     */
    public void setEditText(EditText et) {
        if (et != null) {
            mEditText = et;
            mEditText.setMaxLines(1);
            mEditText.setKeyListener(DigitsKeyListener.getInstance(true, true));
            mEditText.setSelection(mEditText.getText().length());
            mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Every focus change, in either direction, refreshes the colour and label
                    // alpha and reports the current value with false.
                    updateEditTextColor(mValue);
                    updateItemTextAlpha(mIndex);

                    if (mOnFocusChangeListener != null) {
                        mOnFocusChangeListener.onFocusChangeCustomNumberPicker(false, mValue, CustomNumberPicker.this);
                    }

                    if (hasFocus) {
                        mEditText.setSelection(mEditText.getText().length());
                        showKeyboard(mEditText);
                    } else {
                        // On losing focus the text is rewritten as the formatted mValue with the
                        // watcher detached, so half-typed input is replaced without scrolling the
                        // list.
                        hideKeyboard(mEditText);
                        mEditText.removeTextChangedListener(textWatcher);
                        mEditText.setText(String.format(mPrecisionFormatterString, mValue).replace('.', mDecimalSeparator));
                        mEditText.addTextChangedListener(textWatcher);
                    }
                }
            });
            mEditText.addTextChangedListener(textWatcher);
            mEditText.setOnEditorActionListener(editorActionListener);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Defaults are min 0, max 100, step 1, precision 0, text size 30, black text, item and divider
     * 100 px, and width and height 200 px. The separator and format pattern are set before the
     * list is built, the text size is scaled before any label is measured, and initializeView
     * needs mData, so the order of these calls matters.
     */
    private void initializeControl(Context context, AttributeSet attrs, int defaultStyle) {
        TypedArray aAttr = context.obtainStyledAttributes(attrs, R.styleable.CustomNumberPicker, defaultStyle, 0);
        mDecimalSeparator = getDecimalSeparator();

        mOrientation = HORIZONTAL;
        // The attribute is read as an int and compared with LinearLayout.HORIZONTAL (0); any other
        // value takes the vertical paths.
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_orientation)) {
            mOrientation = aAttr.getInt(R.styleable.CustomNumberPicker_cnp_orientation, 0);
        }

        mMin = 0;
        mMax = 100;
        mStep = 1;
        mPrecision = 0;
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_min)) {
            mMin = aAttr.getFloat(R.styleable.CustomNumberPicker_cnp_min, 0);
        }
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_max)) {
            mMax = aAttr.getFloat(R.styleable.CustomNumberPicker_cnp_max, 100);
        }
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_step)) {
            mStep = aAttr.getFloat(R.styleable.CustomNumberPicker_cnp_step, 1);
        }

        mCanWrapAround = false;
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_wrapAround)) {
            mCanWrapAround = aAttr.getBoolean(R.styleable.CustomNumberPicker_cnp_wrapAround, false);
        }

        mTextSize = 30;
        mTextColor = getResources().getColor(R.color.black);
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_textSize)) {
            mTextSize = aAttr.getDimension(R.styleable.CustomNumberPicker_cnp_textSize, 30);
        }
        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_textColor)) {
            mTextColor = aAttr.getColor(R.styleable.CustomNumberPicker_cnp_textColor, getResources().getColor(R.color.black));
        }

        if (aAttr.hasValue(R.styleable.CustomNumberPicker_cnp_precision)) {
            mPrecision = aAttr.getInt(R.styleable.CustomNumberPicker_cnp_precision, 0);
        }

        mPrecisionFormatterString = makePrecisionFormatterString(mPrecision);
        mFormatString = true;

        mItemSize = aAttr.getDimensionPixelSize(R.styleable.CustomNumberPicker_cnp_itemSize, 100);
        mLongestItemSize = mItemSize;
        mDividerSize = aAttr.getDimensionPixelSize(R.styleable.CustomNumberPicker_cnp_dividerSize, 100);

        mWidth = aAttr.getDimensionPixelSize(R.styleable.CustomNumberPicker_cnp_width, 200);
        mHeight = aAttr.getDimensionPixelSize(R.styleable.CustomNumberPicker_cnp_height, 200);

        // The calls below depend on the fields set above, and initializeView ends by rebuilding
        // the list against the new adapter.
        adjustTextSizeForDensity(context);
        getScreenSize(context);
        initializeDataList();
        initializeView(context);

        aAttr.recycle();
    }

    /**
     * Multiplies mTextSize by 320 / densityDpi: 30 becomes 20 at 480 dpi and 60 at 160 dpi.
     * Because setTextSize in dip scales by densityDpi / 160, the label ends up near 60 px on every
     * screen.
     */
    private void adjustTextSizeForDensity(Context context) {
        final double BASE_DENSITY = 320;
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        double adjustFactor = BASE_DENSITY / metrics.densityDpi;
        mTextSize *= adjustFactor;
    }

    /**
     * Inflates the picker layout into this view, hides the progress bar and picks the layout
     * manager orientation. It then attaches an adapter that shares the mData list and installs the
     * scroll and touch listeners.
     */
    private void initializeView(Context context) {
        LayoutInflater infl = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = infl.inflate(R.layout.sample_custom_number_picker, this, true);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.cnp_body);
        mProgressBar = (ProgressBar) v.findViewById(R.id.cnp_progress);
        mProgressBar.setVisibility(GONE);

        enableScrollBar(mOrientation);

        if (mOrientation == HORIZONTAL) {
            MyLayoutManager layoutManager = new MyLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        } else {
            MyLayoutManager layoutManager = new MyLayoutManager(context, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
        }

        mAdapter = new PickerAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);

        // Runs again here because the adapter now exists: this call notifies it and widens
        // mItemSize to fit the longest label.
        initializeDataList(mMin, mMax, mStep, mPrecision);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean lastData = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement clears lastData. An idle state that arrives after a snap onto the
                // last item, with no movement in between, is then ignored.
                lastData = false;

                final int stepPx = mItemSize + mDividerSize;
                if (mOrientation == HORIZONTAL) {
                    totalScroll += dx;
                } else {
                    totalScroll += dy;
                }

                // Whole pitches scrolled, rounded half up: with a pitch of 200, an offset of 650
                // stays at 3 because 700 is not below 650, while 750 becomes 4.
                mIndex = totalScroll / stepPx;
                if (Math.abs(mIndex - mTargetIndex) < 3) {
                    mShouldOnScrolledListenerBeLaunched = true;
                }
                if (mShouldOnScrolledListenerBeLaunched) {
                    if (mIndex * stepPx + stepPx / 2 < totalScroll) {
                        ++mIndex;
                    }

                    // The target is clamped to the valid index range 0 to mData.size() - 1.
                    mTargetIndex = totalScroll / stepPx;
                    if (mTargetIndex < 0) {
                        mTargetIndex = 0;
                    }

                    if (mTargetIndex >= mData.size()) {
                        mTargetIndex = mData.size() - 1;
                    }

                    // The value is read from the middle of the fully visible labels. A first index
                    // of 0 is treated as -1 and a last index at the end as size, to stand for the
                    // empty padding slots: with labels 0..1 visible, (-1 + 1) / 2 gives 0.
                    int lastVisibleItemPosition = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                    int firstVisibleItemPosition = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (firstVisibleItemPosition == 0) {
                        firstVisibleItemPosition = -1;
                    }
                    if (lastVisibleItemPosition >= mData.size() - 1) {
                        lastVisibleItemPosition = mData.size();
                    }

                    int centerPosition = (firstVisibleItemPosition + lastVisibleItemPosition) / 2;

                    // The text is rewritten with the watcher detached so the refresh does not call
                    // setValueInternal.
                    mValue = mData.get(centerPosition);
                    if (mEditText != null) {
                        mEditText.removeTextChangedListener(textWatcher);
                        if (mFormatString) {
                            mEditText.setText(String.format(mPrecisionFormatterString, mValue).replace('.', mDecimalSeparator));
                        } else {
                            mFormatString = true;
                        }
                    } else {
                        mFormatString = true;
                    }

                    if (mEditText != null) {
                        updateEditTextColor(mValue);
                    }
                    updateItemTextAlpha(centerPosition);

                    if (mEditText != null) {
                        mEditText.addTextChangedListener(textWatcher);
                    }
                }
            }

            // On idle it counts the event, snaps to the nearest whole pitch, recomputes the index
            // and centre, refreshes the text, colour and alpha, and reports the value.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final int stepPx = mItemSize + mDividerSize;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !lastData) {
                    ++mScrollFinishedCounter;

                    // The snap is the distance to the nearest multiple of the pitch: with a pitch
                    // of 200 and an offset of 290, it scrolls by -90 to reach 200.
                    int snapPosition = findClosestFullOffsetToCurrentOffset(totalScroll);

                    if (mOrientation == HORIZONTAL) {
                        mRecyclerView.smoothScrollBy(snapPosition - totalScroll, 0);
                    } else {
                        mRecyclerView.smoothScrollBy(0, snapPosition - totalScroll);
                    }

                    // This is computed from totalScroll before the snap animation has moved
                    // anything, using the same half-up rounding as onScrolled.
                    mIndex = totalScroll / stepPx;
                    if (mIndex * stepPx + stepPx / 2 < totalScroll) {
                        ++mIndex;
                    }

                    mTargetIndex = totalScroll / stepPx;
                    if (mTargetIndex < 0) {
                        mTargetIndex = 0;
                    }
                    if (mTargetIndex >= mData.size()) {
                        mTargetIndex = mData.size() - 1;
                    }

                    int lastVisibleItemPosition = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    int firstVisibleItemPosition = ((MyLayoutManager) mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                    // Corrects for the trailing padding slot. With 10 items and labels 8..9
                    // visible, last becomes 10 and the centre is 9. With 7..8 visible, last
                    // becomes 10 and the centre is (7 + 10) / 2 = 8.
                    if (lastVisibleItemPosition == mData.size() - 1) {
                        lastVisibleItemPosition = lastVisibleItemPosition + 1;
                    }

                    if (lastVisibleItemPosition == mData.size() - 2 && lastVisibleItemPosition - firstVisibleItemPosition == 1) {
                        lastVisibleItemPosition = lastVisibleItemPosition + 2;
                    }

                    int centerPosition = (firstVisibleItemPosition + lastVisibleItemPosition) / 2;

                    mValue = mData.get(centerPosition);
                    if (mEditText != null) {
                        mEditText.removeTextChangedListener(textWatcher);
                        if (mFormatString) {
                            mEditText.setText(String.format(mPrecisionFormatterString, mValue).replace('.', mDecimalSeparator));
                        } else {
                            mFormatString = true;
                        }

                        if(centerPosition == mData.size() - 1) {
                            lastData = true;
                        }
                        updateEditTextColor(mValue);
                        updateItemTextAlpha(centerPosition);

                        mEditText.addTextChangedListener(textWatcher);
                    }

                    // Every idle state that gets this far reports the settled value with false.
                    if (mOnFocusChangeListener != null) {
                        mOnFocusChangeListener.onFocusChangeCustomNumberPicker(false, mValue, CustomNumberPicker.this);
                    }

                    mShouldOnScrolledListenerBeLaunched = true;

                    // The list is revealed only while a scroll-finished listener is set and at
                    // least one idle state has been counted.
                    if (mOnScrollFinishedListener != null && mScrollFinishedCounter > 0) {
                        mProgressBar.setVisibility(GONE);
                        mRecyclerView.setVisibility(VISIBLE);
                    }
                }
            }
        });

        // Briefly makes the list focusable in touch mode and requests focus, which takes focus
        // from the EditText and runs its focus-loss handling. Returning false lets the touch go on
        // to scroll the list.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusableInTouchMode(true);
                v.requestFocus();
                v.setFocusableInTouchMode(false);
                return false;
            }
        });
    }

    private void enableScrollBar(int orientation) {
        if (orientation == HORIZONTAL) {
            mRecyclerView.setHorizontalScrollBarEnabled(true);
            mRecyclerView.setVerticalScrollBarEnabled(false);
        } else {
            mRecyclerView.setHorizontalScrollBarEnabled(false);
            mRecyclerView.setVerticalScrollBarEnabled(true);
        }
    }

    /**
     * Adds mMin + i * mStep, rounded to mPrecision decimals, while the unrounded value stays at or
     * below mMax + mStep / 3; that third of a step absorbs floating error. With min 0, max 1, step
     * 0.3 and precision 1, 3 * 0.3 computes just under 0.9 and rounds to 0.9; the next value, 1.2,
     * is past 1.1 and ends the list.
     */
    private void initializeDataList() {
        mData.clear();

        if (mStep > 0) {
            int i = 0;
            final double comp = Math.pow(10, mPrecision);

            while (mMin + i * mStep <= mMax + mStep / 3) {
                double value = Math.round((mMin + i * mStep) * comp) / comp;
                mData.add(value);
                ++i;
            }

            // The list is empty only when min exceeds max by more than a third of a step.
            if (mData.size() == 0) {
                throw new IllegalArgumentException("Custom number picker: Max less than min. Dataset is empty.");
            }
        } else {
            throw new IllegalArgumentException("Custom number picker: Step must be greater than zero.");
        }
    }

    /**
     * For example, a precision of 2 gives "%.2f".
     */
    private String makePrecisionFormatterString(int precision) {
        return "%." + String.valueOf(precision) + "f";
    }

    /**
     * Needs mEditText to be set. The colour comes from the rate that mRates matches to the value.
     */
    public void updateEditTextColor(double dVal) {
        ColoredRateDecimal crd = mRates.getRateForValue(dVal);
        int colorId = crd.getColorId();
        int actualColor = ContextCompat.getColor(getContext(), colorId);
        mEditText.setTextColor(actualColor);
    }

    /**
     * Sets the given label fully opaque and its direct neighbours to 0.35. Labels that are not
     * laid out have no holder and are skipped, and labels further away keep their previous alpha.
     * At position 1 only the next label is dimmed, and at the last position only the previous one.
     */
    public void updateItemTextAlpha(int itemPosition) {
        ItemHolder holder = (ItemHolder) mRecyclerView.findViewHolderForAdapterPosition(itemPosition);
        if (holder != null) {
            if (itemPosition == 1) {
                holder.mItem.setAlpha(1.0f);
                ItemHolder secondHolder = (ItemHolder) mRecyclerView.findViewHolderForAdapterPosition(itemPosition + 1);
                if (secondHolder != null) secondHolder.mItem.setAlpha(0.35f);
            } else if (itemPosition == mAdapter.getItemCount() - 1) {
                holder.mItem.setAlpha(1.0f);
                ItemHolder secondHolder = (ItemHolder) mRecyclerView.findViewHolderForAdapterPosition(itemPosition - 1);
                if (secondHolder != null) secondHolder.mItem.setAlpha(0.35f);
            } else {
                holder.mItem.setAlpha(1.0f);
                ItemHolder firstHolder = (ItemHolder) mRecyclerView.findViewHolderForAdapterPosition(itemPosition + 1);
                if (firstHolder != null) firstHolder.mItem.setAlpha(0.35f);
                ItemHolder secondHolder = (ItemHolder) mRecyclerView.findViewHolderForAdapterPosition(itemPosition - 1);
                if (secondHolder != null) secondHolder.mItem.setAlpha(0.35f);
            }
        }
    }

    /**
     * Stores the new range and precision and then rebuilds the list. If the rebuild throws, the
     * new fields are already stored. mItemSize only grows, to fit the widest label, before the
     * adapter is told to rebind.
     */
    public void initializeDataList(double min, double max, double step, int precision) {
        mMin = min;
        mMax = max;
        mStep = step;
        mPrecision = precision;

        mPrecisionFormatterString = makePrecisionFormatterString(precision);

        initializeDataList();

        mLongestItemSize = getLongestItemSize(getContext());
        mItemSize = mLongestItemSize > mItemSize ? mLongestItemSize : mItemSize;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stores the default display size in pixels.
     */
    private void getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        mScreenHeight = size.y;
        mScreenWidth = size.x;
    }

    /**
     * In horizontal mode, every measure pass also replaces this view's layout params through
     * resizeView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mOrientation == HORIZONTAL) {
            resizeView();
        }
    }

    /**
     * Sizes the view to three pitches. When that is wider than the screen, the view gets a
     * negative left margin of half the overflow and is widened by the same amount: 1200 on a 1080
     * px screen gives a margin of -60 and a width of 1260. A narrower view is centred.
     */
    private void resizeView() {
        final int width = (mItemSize + mDividerSize) * 3;
        int margin = 0;
        if (width > mScreenWidth) {
            margin = -(width - mScreenWidth) / 2;
        }
        LayoutParams lp = new LayoutParams(width - margin, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(margin, 0, 0, 0);

        if (width < mScreenWidth)
            lp.gravity = Gravity.CENTER;

        this.setLayoutParams(lp);
    }

    /**
     * Measures the view unbounded along the scroll axis and at exactly mItemSize across it, and
     * returns both measured sizes.
     */
    private Point measureView(View view) {
        Point output = new Point();

        if (mOrientation == HORIZONTAL) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(mItemSize, MeasureSpec.EXACTLY));
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(mItemSize, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        output.x = view.getMeasuredWidth();
        output.y = view.getMeasuredHeight();

        return output;
    }

    /**
     * Measures the last entry as written by Double.toString, for example "100.0", rather than the
     * formatted label, and returns its extent along the scroll axis.
     */
    private int getLongestItemSize(Context context) {
        TextView testedView = new TextView(context);
        testedView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) mTextSize);
        testedView.setText(mData.get(mData.size() - 1).toString());

        Point p = measureView(testedView);
        return mOrientation == HORIZONTAL ? p.x : p.y;
    }

    /**
     * The value is rounded to mPrecision decimals, then looked up by exact equality. Values below
     * the first entry map to 0 and values above the last map to the last index. Anything else that
     * does not match exactly maps to the nearest entry.
     */
    private int findClosestPositionToValue(double value) {
        int output = 0;
        boolean forLoopCompleted = true;

        final double comp = Math.pow(10, mPrecision);
        double roundedValue = Math.round(value * comp) / comp;

        // Exact lookup works because the list entries were rounded with the same 10^precision
        // factor.
        if (mData.contains(roundedValue)) {
            output = mData.indexOf(roundedValue);
            forLoopCompleted = false;
        }
        if (forLoopCompleted) {
            if (roundedValue < mData.get(0)) {
                output = 0;
            } else if (roundedValue > mData.get(mData.size() - 1)) {
                output = mData.size() - 1;
            } else {
                // The first entry larger than the value decides, and an exact tie goes to the
                // upper entry: with entries 0, 2, 4, precision 0 and value 3, both distances are
                // 1, so index 2 is returned.
                for (int i = 1; i < mData.size(); ++i) {
                    if (mData.get(i) > roundedValue) {
                        output = roundedValue - mData.get(i - 1) < mData.get(i) - roundedValue ? i - 1 : i;
                        break;
                    }
                }
            }
        }

        return output;
    }

    /**
     * Returns the multiple of the step lying within half a step of the offset. With a
     * step of 200, offset 290 gives 200 and offset 310 gives 400.
     */
    private int findClosestFullOffsetToCurrentOffset(int offset) {
        int output = 0;

        final int step = mItemSize + mDividerSize;
        boolean forLoopCompleted = true;

        // Scans upward and keeps the first multiple within half a pitch, so an exact half goes to
        // the lower one: with a pitch of 200, an offset of 300 gives 200. An offset more than half
        // a pitch below zero matches nothing and falls back to 0.
        for (int i = 0; i < mData.size() * step; ++i) {
            if (offset + step / 2 >= i * step && offset - step / 2 <= i * step) {
                output = i * step;
                forLoopCompleted = false;
                break;
            }
        }
        if (forLoopCompleted) {
            if (offset < 0) {
                output = 0;
            } else if (offset > mData.get(mData.size() - 1) * step) {
                output = (mData.size() - 1) * step;
            }
        }

        return output;
    }

    /**
     * Reads the separator from the default locale, for example ',' or '.'.
     */
    public char getDecimalSeparator() {
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        return decimalFormatSymbols.getDecimalSeparator();
    }

    /**
     * Does nothing when there is no context; otherwise asks the input method to show the keyboard
     * for the view.
     */
    public void showKeyboard(View v) {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * Hides the keyboard through the window token of the given view.
     */
    public void hideKeyboard(View v) {
        if (getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Holds one label TextView. setItemTextColor colours it through the same rate lookup that
     * updateEditTextColor uses.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        public TextView mItem;

        public ItemHolder(TextView v) {
            super(v);
            mItem = v;
        }

        public void setItemTextColor(double dVal) {
            ColoredRateDecimal crd = mRates.getRateForValue(dVal);
            int colorId = crd.getColorId();
            int actualColor = ContextCompat.getColor(getContext(), colorId);
            mItem.setTextColor(actualColor);
        }
    }
}
