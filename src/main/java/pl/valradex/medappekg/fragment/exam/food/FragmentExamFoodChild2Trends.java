/*
 * Loads the current user's food records between calendarMin and calendarMax on a background
 * AsyncTask and plots each record's water value as a line chart. If there are no records, it shows
 * a no-data layout instead. Each record's x index is its time since a rounded start instant
 * divided by a bucket length chosen from the span in days. Sparse date labels go into xaxes, and a
 * parallel dates list holds a Date only at indices that have a record. The background task writes
 * xaxes, lineDataSets, dates and isData, and onPostExecute and the touch handlers read them on the
 * UI thread. A single tap searches the indices near the touch point and opens a value dialog, and
 * a long click toggles line visibility through base-class helpers.
 */
package pl.valradex.medappekg.fragment.exam.food;

import android.app.AlarmManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.example.Models.FoodDO;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.PointD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import pl.valradex.ecgcore.Interfaces.ITitledFragment;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.dialogfragment.ChartValueDialogFragment;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.FragmentExamTrendsBaseClass;

public class FragmentExamFoodChild2Trends extends FragmentExamTrendsBaseClass implements ITitledFragment{

	@BindView(R.id.chart) LineChart chart;
	@BindView(R.id.progressBar) ProgressBar progressBar;

	@BindString(R.string.weight) String weightLabel;

	int maxSize;
	private String[] xaxes;
	/**
	 * Replaced by each load with a list holding the one water dataset; read by setupChart, the tap
	 * handler and chartLongClick.
	 */
	private ArrayList<ILineDataSet> lineDataSets;

	/**
	 * Written in doInBackground and read in onPostExecute; when userItem is null neither branch
	 * runs, so it keeps its previous value.
	 */
	boolean isData;

	public static FragmentExamFoodChild2Trends newInstance() {
		FragmentExamFoodChild2Trends fragment = new FragmentExamFoodChild2Trends();
		return fragment;
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exam_food_child2_trends, container, false);
		ButterKnife.bind(this, view);
		// layout_not_data is a base-class field, so it is looked up here directly rather than
		// through the binding.
		this.layout_not_data = (LinearLayout) ButterKnife.findById(view, R.id.layout_not_data);

		isLargeDevice = isLargeDevice(view);

		setupPickers();

		recordedYears = getYears("yyyy", "FoodDO");
		mode = ESpinnerMode.LAST_DAYS;
		onLastDaysSpinnerItemSelect(0);

		// Returning false leaves the long click unconsumed.
		chart.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				chartLongClick();
				return false;
			}
		});

		chart.setOnChartGestureListener(new OnChartGestureListener() {
			@Override
			public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
			}

			@Override
			public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
			}

			@Override
			public void onChartLongPressed(MotionEvent me) {
			}

			@Override
			public void onChartDoubleTapped(MotionEvent me) {
			}

			@Override
			public void onChartSingleTapped(MotionEvent me) {
				float x = me.getX();
				float y = me.getY();

				// Converts the pixel position into chart space: x as a fractional entry index and
				// y as a left-axis value.
				PointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getValuesByTouchPoint(x, y);
				double xx = point.x;
				double yy = point.y;
				// Taps slightly left of or below the origin are clamped to 0 so they can still hit
				// index 0 or a zero value; anything further negative fails the next check and is
				// ignored.
				if (yy < 0 && yy > -50) yy = 0;
				if (xx < 0 && xx > -50) xx = 0;
				if (xx >= 0 && yy >= 0) {
					// Tolerances are one fiftieth of the visible index count and of the y range.
					// For example, 200 visible indices and a range of 0 to 2500 give xScope 4 and
					// yScope 50. With fewer than 50 indices xScope is 0, and at most index (int)xx
					// is tried.
					int xScope = chart.getHighestVisibleXIndex() / 50;
					float yScope = (chart.getYChartMax() - chart.getYChartMin())/50;
					for (int i = (int)xx - xScope; i < xx + xScope; i++) {
						// Null slots in dates are buckets without a record, so they are skipped.
						if (i >= 0 && i < dates.size() && dates.get(i) != null) {
							for (ILineDataSet dataSet : lineDataSets) {
								List<Entry> entry = dataSet.getEntriesForXIndex(i);
								if (entry != null && entry.size() > 0) {
									for (Entry e : entry) {
										if (e.getVal() > yy - yScope && e.getVal() < yy + yScope) {
											// The first entry within tolerance wins, and the
											// return below stops the search; its dataset position
											// comes from lineDataSets.
											Highlight highlight = new Highlight(e.getXIndex(), e.getVal(), 1, lineDataSets.indexOf(dataSet), dataSet.getEntryIndex(e));
											chart.highlightValue(highlight, false);
											ArrayList<ILineDataSet> dataSets = new ArrayList<>();
											dataSets.add(dataSet);
											// The dialog gets only the matched dataset plus the
											// full dates list, so it can resolve the date at that
											// index.
											cvdf = ChartValueDialogFragment.newInstance(e.getXIndex(), new float[]{e.getVal()}, dataSets, dates);
											cvdf.setCancelable(true);
											cvdf.show(getChildFragmentManager(), "values");
											return;
										}
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
			}

			@Override
			public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
			}

			@Override
			public void onChartTranslate(MotionEvent me, float dX, float dY) {
			}
		});
		// Empties the dates list shared with the base class.
		dates.clear();

		return view;
	}


	@Override
	public void chartLongClick(){
		// Returns null when the fragment is not nested, and the cast fails if the parent is
		// another type.
		FragmentExamFoodParent f = ((FragmentExamFoodParent)getParentFragment());
		if (f==null) return;
		// Lines toggle only while the parent's scroll state is 0. isLineVisible ends up opposite
		// to the value just passed to setLineVisible, matching setupChart, which passes
		// !isLineVisible. The checkbox is updated even when no toggle happened.
		if(f.getScrollState()==0)
		{
			if(lineDataSets!=null && lineDataSets.size()>0)
			{
				for (ILineDataSet dataSet : lineDataSets) {
					setLineVisible(dataSet,isLineVisible);
				}
			}
			chart.invalidate();
			isLineVisible = !isLineVisible;
		}
		checkBoxLines.setChecked(!isLineVisible);
	}

	@Override
	public void generateLineData() {
		asyncTaskSynchronize = new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread, so the old chart is cleared before loading starts.
				chart.clear();
			}

			@Override
			protected Void doInBackground(Void... params) {
				if (userItem != null) {
					// The patient id and upper bound are concatenated into the SQL, and the lower
					// bound is bound as a parameter. Ascending order makes the first row the
					// earliest record and the last row the latest.
					List<FoodDO> foodDOs = new Select()
							.from(FoodDO.class)
							.where("PatientId = " + userItem.getIdServera() + " and CreatedDate <= " + calendarMax.getTimeInMillis() + " and CreatedDate >= ?", calendarMin.getTimeInMillis()).orderBy("CreatedDate ASC")
							.execute();
					if (foodDOs != null && !foodDOs.isEmpty()) {

						// Whole days between the first and last record, truncated: 36 hours gives
						// 1 and 20 hours gives 0.
						int dif = (int) ((foodDOs.get(foodDOs.size() - 1).getCreatedDate().getTime() - foodDOs.get(0).getCreatedDate().getTime()) / AlarmManager.INTERVAL_DAY);
						int difPower = 3;
						HashMap<Integer, String> daysList = new HashMap<Integer, String>();
						//ustalamy przedzial wykresu - min i max
						Calendar cal = GregorianCalendar.getInstance();
						cal.setTimeInMillis((foodDOs.get(0).getCreatedDate().getTime())); //przedzial od rozpoczecia rejestracji
						// Hours are kept when all records fall within one day so hourly labels
						// line up.
						if (dif != 0) cal.set(Calendar.HOUR_OF_DAY, 0); // zerowanie godziny
						cal.set(Calendar.MINUTE, 0);
						cal.set(Calendar.MILLISECOND, 0);
						long d_max = foodDOs.get(foodDOs.size() - 1).getCreatedDate().getTime();
						long d_min = foodDOs.get(0).getCreatedDate().getTime();
						// corr is the first record's offset from the rounded start, so (t - d_min
						// + corr) / per equals (t - start) / per and index 0 is the rounded start.
						// Seconds are not zeroed, so a first record at 14:37 with dif 0 gives corr
						// of about 37 minutes, which is about index 222 at per 10000.
						long corr = (d_min - cal.getTimeInMillis());  // korekta max-min
						if (corr < 0) corr = 0;

						Date date = new Date();
						int per;

						//dif -liczba dni.
						if (dif < 30) { // <30 dni oś poziomo data
							// per is the bucket length in milliseconds. For dif 29, about
							// 2,592,000,000 ms divided by 100000 gives roughly 25,920 indices; dif
							// 0 uses 10-second buckets.
							per = 100000;
							if (dif == 0) per = 10000;
							// With dif 10, shift is 3 and a label lands every 4 days. The loop
							// runs dif + 1 times, so keys past xStop are made but never read.
							int shift = dif / difPower;
							for (int j = 0; j < dif + 1; j++) {
								date.setTime(cal.getTimeInMillis());
								String dateString;
								if (dif != 0) dateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy");
								else{
									dateString = DateTimeUtils.convertToCustomFormat(date, "dd.MM.yyyy', 'HH");
									dateString += ":00";
								}
								daysList.put((int) ((cal.getTimeInMillis() - d_min + corr) / per), dateString);
								cal.add(Calendar.DATE, (shift + 1));
							}

						} else {
							if (dif < 365) { // <365 oś poziomo miesiąc
								per = 1000000;
								// 30 to 60 days use 1000-second buckets, and 61 to 364 days use
								// 10,000-second buckets.
								if (dif >= 61 && dif < 365) {
									per = 10000000;
								}
								// With dif 200, shift is 2 and labels fall every 3 months.
								int shift = dif / (30 * difPower);
								cal.set(Calendar.DATE, 1);

								// The start moved back to the first of the month, so corr is
								// recomputed.
								corr = (d_min - cal.getTimeInMillis());
								if (corr < 0) corr = 0;
								for (int j = 0; j < dif + 1; j++) {
									date.setTime(cal.getTimeInMillis());
									String date_mm = DateTimeUtils.convertToCustomFormat(date, "MM.yyyy");
									daysList.put((int) ((cal.getTimeInMillis() - d_min + corr) / per), date_mm);
									cal.add(Calendar.MONTH, (shift + 1));
								}
							} else { // >365 oś poziomo rok
								per = 100000000;
								// With 2 years of data, per 100,000,000 gives about 631 indices
								// and shift 0, so every year is labelled.
								int shift = dif / (365 * difPower);
								cal.set(Calendar.DATE, 1);
								cal.set(Calendar.MONTH, 1);
								// If the chosen start is after the first record, corr is negative
								// and clamped to 0, so index 0 is the first record itself.
								corr = (d_min - cal.getTimeInMillis());
								if (corr < 0) corr = 0;
								for (int j = 0; j < dif + 1; j++) {
									date.setTime(cal.getTimeInMillis());
									String date_mm = DateTimeUtils.convertToCustomFormat(date, "yyyy");
									daysList.put((int) ((cal.getTimeInMillis() - d_min + corr) / per), date_mm);
									cal.add(Calendar.YEAR, (shift + 1));
								}
							}
						}

						ArrayList<String> xAXES = new ArrayList<String>();
						ArrayList<Entry> yWater = new ArrayList<>();

						// Index of the last record. dates gets corr / per + xStop + 2 slots, so
						// every record index fits, and Arrays.asList starts them all as null.
						int xStop = (int) ((d_max - d_min + corr) / per);
						dates = new ArrayList<Date>(Arrays.asList(new Date[(int) (corr / per) + xStop + 2]));
						for (int i = 0; i < foodDOs.size(); i++) {
							double begin = foodDOs.get(i).getWater();
							int x = (int) ((foodDOs.get(i).getCreatedDate().getTime() - d_min + corr) / per);
							// Records in the same bucket share one x index, and dates keeps the
							// later one because rows are ascending.
							yWater.add(new Entry((float) begin, x));
							dates.set(x, foodDOs.get(i).getCreatedDate());
						}

						// Builds exactly as many labels as dates has slots, with an empty string
						// wherever no label key was made.
						for (int j = 0; j < xStop + corr / per + 2; j++) {
							if (daysList.get(j) != null) xAXES.add(j, daysList.get(j));
							else xAXES.add(j, "");
						}


						// create datasets
						xaxes = xAXES.toArray(new String[xAXES.size()]);
						LineDataSet lineDataSet = new LineDataSet(yWater, MyApplication.getContext().getString(R.string.water_chart_label));
						setViewLineDataSet(lineDataSet,ContextCompat.getColor(MyApplication.getContext(), R.color.ekg_color_3));

						lineDataSets = new ArrayList<ILineDataSet>();
						lineDataSets.add(lineDataSet); // add the datasets

						isData = true;

					} else {
						isData = false;
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				chartIsRedrawn = false;
				// The progress bar is hidden in both paths: by setupChart, or by showNoData(true).
				if (isData) setupChart();
				showNoData(!isData);
			}
		};
		asyncTaskSynchronize.execute();
	}

	/**
	 * Draws circles and line in one colour, smoothed as a horizontal bezier, with no value text or
	 * fill.
	 */
	private void setViewLineDataSet(LineDataSet lineDataSet, @ColorInt int color){
		lineDataSet.setDrawCircles(true);
		lineDataSet.setCircleColor(color);
		lineDataSet.setCircleColorHole(color);
		lineDataSet.setColor(color);
		lineDataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
		lineDataSet.setDrawValues(false);
		lineDataSet.setDrawFilled(false);
	}

	private void setupChart(){

		if (userItem!=null) {
			// create a data object with the datasets
			LineData data = new LineData(xaxes, lineDataSets);

			// set data
			int visibility = chart.VISIBLE;
			chart.setVisibility(visibility);
			chart.setData(data);
			chart.setDescription("");
			// Drag and scale are disabled, so the visible range is the whole label count and the
			// full period fits on screen.
			chart.setVisibleXRangeMaximum(xaxes.length); // dopuszczalna skala
			chart.setNoDataText("");
			chart.setTouchEnabled(true);//for HighlightValue
			chart.setDragEnabled(false); // scroll disable
			chart.setScaleEnabled(false); // scale disable
			chart.setDoubleTapToZoomEnabled(false);
			// Disabling tap highlighting leaves highlights to the custom single-tap handler.
			chart.setHighlightPerTapEnabled(false);

			chart.notifyDataSetChanged();

			if (lineDataSets != null && lineDataSets.size() > 0) {
				for (ILineDataSet dataSet : lineDataSets) {
					// The data was just replaced, so the current visibility flag is reapplied to
					// the new dataset.
					setLineVisible(dataSet, !isLineVisible);
				}
			}
			chart.invalidate();


			YAxis rightAxis = chart.getAxisRight();
			// Granularity 1 keeps axis steps to whole units.
			rightAxis.setGranularity(1f);
			rightAxis.setGranularityEnabled(true);

			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setGranularity(1f);
			leftAxis.setGranularityEnabled(true);

			// x-axis
			XAxis xAxis = chart.getXAxis();
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setAvoidFirstLastClipping(true);
			// No labels are skipped; empty strings fill the indices between real labels.
			xAxis.setLabelsToSkip(0);
		}

	// Runs even when userItem is null, so the spinner never stays up.
	progressBar.setVisibility(View.GONE);
	}


	@Override
	public int getTitleStringRes()
	{
		return R.string.trends;
	}


	private void showNoData(boolean noData){
		if(noData){
			if(chart!=null)
				chart.setVisibility(View.GONE);
			layout_not_data.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		else{
			if(chart!=null)
				chart.setVisibility(View.VISIBLE);
			layout_not_data.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}
}
