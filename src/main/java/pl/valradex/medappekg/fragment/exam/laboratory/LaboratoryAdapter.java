/*
 * Feeds an animated expandable list with laboratory exams grouped under header rows, one child row
 * per morphology, urine or cholesterol exam. Header rows show the group's head text and an up or
 * down arrow, while exam rows show the server id, the creation time, mood and device icons, and a
 * type label. For each exam row, every measured value is checked against its fixed limits, and the
 * combined result picks one text color for the row. Tapping a row passes its exam to the callback
 * given at construction. Both row kinds cache their subviews in a LaboratoryHolder stored in the
 * view's tag, so recycled views skip the lookups.
 */
package pl.valradex.medappekg.fragment.exam.laboratory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.Models.CholesterolDO;
import com.example.Models.ExamDO;
import com.example.Models.MorphologyDO;
import com.example.Models.UrineDO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.ExamLimits.CholesterolRates;
import pl.valradex.ecgcore.ExamLimits.MorphologyRates;
import pl.valradex.ecgcore.ExamLimits.UrineRates;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.MathUtils;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.medappekg.R;

public class LaboratoryAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	private LaboratoryHolder holderOpen;
	private int openPositionChild = -1;
	private int openPostionGroup = -1;

	private final Context context;
	private final UserItem userItem;
	/**
	 * Groups in display order, each holding a header text and its exams; the list is stored as
	 * given, not copied.
	 */
	private final List<GroupLaboratoryExams> items;
	/**
	 * Receiver for row taps; it may be null, in which case taps do nothing.
	 */
	private final OnClickLaboratoryExam OnClickLaboratoryExam;


	public LaboratoryAdapter(Context context, UserItem item2, List<GroupLaboratoryExams> items2, OnClickLaboratoryExam OnClickLaboratoryExam) {
		this.context = context;
		this.userItem = item2;
		this.items = items2;

		this.OnClickLaboratoryExam = OnClickLaboratoryExam;
	}



	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Group positions index straight into items, so a position outside the list throws
		// IndexOutOfBoundsException.
		return items.get(groupPosition).exams.size();
		}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public GroupLaboratoryExams getGroup(int groupPosition) {
		return items.get(groupPosition);
		}

	@Override
	public Serializable getChild(int groupPosition, int childPosition) {
		// Returns the raw exam object; getRealChildView later casts it to ExamDO, so every child
		// must be one.
		return items.get(groupPosition).exams.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so an id names a slot rather than a particular group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		final GroupLaboratoryExams item = getGroup(groupPosition);
		LaboratoryHolder holder = null;

		// Lookups happen only when a new header is inflated; a recycled view already carries its
		// holder in the tag.
		if (convertView == null) {
			holder = new LaboratoryHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.laboratory_head, parent, false);
			holder.headDateTextView = (TextView) convertView.findViewById(R.id.headDateTextView);

			holder.head_section_column = (LinearLayout) convertView.findViewById(R.id.head_section_column);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);

			convertView.setTag(holder);
		} else {
			holder = (LaboratoryHolder) convertView.getTag();
		}

		holder.headDateTextView.setText(item.head);

		// Arrow and column visibility are set only for groups with at least one child, so an empty
		// group keeps whatever visibility the inflated layout or recycled view had.
		if (getChildrenCount(groupPosition)>0) {

				// Expanded headers show the section column and an up arrow; collapsed ones hide
				// the column and show a down arrow.
				if (isExpanded) {
					holder.arrow.setVisibility(View.VISIBLE);
					holder.head_section_column.setVisibility(View.VISIBLE);

					holder.arrow.setImageResource(R.drawable.ic_arrow_drop_up_black_24dp);
				} else {
					holder.head_section_column.setVisibility(View.GONE);
					holder.arrow.setVisibility(View.VISIBLE);

					holder.arrow.setImageResource(R.drawable.ic_arrow_drop_down_black_24dp);
				}

		}

		return convertView;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View v, ViewGroup parent) {

		// Filled with one threshold result per measured value of the exam; for an exam of any
		// other type it stays empty.
		List<EExamThreshold> thresholds = new ArrayList<>();
		final Serializable examDO = getChild(groupPosition, childPosition);
		LaboratoryHolder holder;

		if (v == null) {
			v = LayoutInflater.from(parent.getContext()).inflate(R.layout.laboratory_cell_outer, parent, false);
			holder = new LaboratoryHolder();
			holder.typeTextView = (TextView) v.findViewById(R.id.type);
			holder.cell_layout = (LinearLayout) v.findViewById(R.id.cell_layout);

			holder.txv_dataReading = (TextView) v.findViewById(R.id.readingTimeTextView);
			holder.idTextView = (TextView) v.findViewById(R.id.idTextView);
			holder.swipeLayout = (FrameLayout) v.findViewById(R.id.swipe);
			holder.headDateTextView = (TextView) v.findViewById(R.id.headDateTextView);
			holder.bottom_wrapper = (LinearLayout) v.findViewById(R.id.bottom_wrapper);
			holder.layoutParent = (LinearLayout) v.findViewById(R.id.layoutParent);

			holder.moodTextView = (TextView) v.findViewById(R.id.moodTextView);
			holder.examTypeTextView = (TextView) v.findViewById(R.id.examTypeTextView);
			holder.typeExam = (TextView) ButterKnife.findById(v, R.id.typeExam);

			v.setTag(holder);
		} else {
			holder = (LaboratoryHolder) v.getTag();
		}

		// These casts come before the type checks, so a child that is not an ExamDO throws
		// ClassCastException here.
		ECGUtils.setMoodIco(((ExamDO)examDO).getMood(), holder.moodTextView, context);
		ECGUtils.setDeviceIco(((ExamDO)examDO).getDeviceType(), holder.typeExam, context);


		if (examDO instanceof MorphologyDO) {
			MorphologyDO morphologyDO = (MorphologyDO)examDO;

			holder.idTextView.setText(String.valueOf(morphologyDO.getIdServer()));
			// The check is made on the date's string form; an empty form clears the time field so
			// a recycled row does not keep the previous exam's time.
			if(!StringUtils.isEmptyOrNull(morphologyDO.getCreatedDate().toString())) {
				holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(morphologyDO.getCreatedDate(), "HH:mm:ss"));
			} else {
				holder.txv_dataReading.setText("");
			}
			ECGUtils.setMoodIco(morphologyDO.getMood(), holder.moodTextView, context);
			holder.examTypeTextView.setText(context.getString(R.string.type_exam_12));

			thresholds.clear();
			// Fifteen blood values are checked, each against its own limit set from
			// MorphologyRates, in a fixed order.
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.rbcLimits, morphologyDO.getRBC()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.wbcLimits, morphologyDO.getWBC()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.hgbLimits, morphologyDO.getHGB()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.hctLimits, morphologyDO.getHCT()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.mcvLimits, morphologyDO.getMCV()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.mchLimits, morphologyDO.getMCH()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.mchcLimits, morphologyDO.getMCHC()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.pltLimits, morphologyDO.getPLT()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.monoLimits, morphologyDO.getMONO()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.lymLimits, morphologyDO.getLYM()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.neutLimits, morphologyDO.getNeut()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.eosLimits, morphologyDO.getEOS()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.basoLimits, morphologyDO.getBASO()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.obLimits, morphologyDO.getOB()));
			thresholds.add(ExamValidatorUtils.checkThreshold(MorphologyRates.crpLimits, morphologyDO.getCRP()));
			
		} else if (examDO instanceof UrineDO) {
			UrineDO urineDO = (UrineDO)examDO;

			holder.idTextView.setText(String.valueOf(urineDO.getIdServer()));
			if(!StringUtils.isEmptyOrNull(urineDO.getCreatedDate().toString())) {
				holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(urineDO.getCreatedDate(), "HH:mm:ss"));
			} else {
				holder.txv_dataReading.setText("");
			}
			ECGUtils.setMoodIco(urineDO.getMood(), holder.moodTextView, context);
			holder.examTypeTextView.setText(context.getString(R.string.type_exam_21));

			thresholds.clear();
			// Eight urine values are checked against their UrineRates limit sets.
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.leukocytesLimits, urineDO.getLeukocytes()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.nitrineLimits, urineDO.getNitrite()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.proteinLimits, urineDO.getProtein()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.bloodLimits, urineDO.getBlood()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.bilirubinLimits, urineDO.getBilirubin()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.urobilinogenLimits, urineDO.getUroBilinogen()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.gravityLimits, urineDO.getGravity()));
			thresholds.add(ExamValidatorUtils.checkThreshold(UrineRates.glucoseLimits, urineDO.getGlucose()));
			
		} else if (examDO instanceof CholesterolDO) {
			CholesterolDO cholesterolDO = (CholesterolDO)examDO;
			
			holder.idTextView.setText(String.valueOf(cholesterolDO.getIdServer()));
			if(!StringUtils.isEmptyOrNull(cholesterolDO.getCreatedDate().toString())) {
				holder.txv_dataReading.setText(DateTimeUtils.convertToCustomFormat(cholesterolDO.getCreatedDate(), "HH:mm:ss"));
			} else {
				holder.txv_dataReading.setText("");
			}
			ECGUtils.setMoodIco(cholesterolDO.getMood(), holder.moodTextView, context);
			holder.examTypeTextView.setText(context.getString(R.string.type_exam_22));

			thresholds.clear();
			// Six lipid values are checked against their CholesterolRates limit sets.
			thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.totalLimits, cholesterolDO.getTotalCholesterol()));
			thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.nonHdlLimits, cholesterolDO.getNonHdlCholesterol()));
			thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.ldlLimits, cholesterolDO.getLdlCholesterol()));
			thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.hdlLimits, cholesterolDO.getHdlCholesterol()));
			thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.tcRatioLimits, cholesterolDO.getTcHdlRatio()));
			thresholds.add(ExamValidatorUtils.checkThreshold(CholesterolRates.triglicerydeLimits, cholesterolDO.getTriglyceride()));
			
		}

		
		// The collected results are reduced to a single threshold that sets the row's text color:
		// LOW or HIGH give yellow, ALERT red, OK green, and any other value black.
		switch(ExamValidatorUtils.getWorstThreshold(thresholds.toArray(new EExamThreshold[thresholds.size()]))) {
		
		case LOW:
		case HIGH:
			setTextColors(holder, ContextCompat.getColor(context,R.color.status_yellow_high));
			break;
			
		case ALERT:
			setTextColors(holder, ContextCompat.getColor(context,R.color.status_red_time));
			break;
			
		case OK:
			setTextColors(holder, ContextCompat.getColor(context,R.color.status_green_tick));
			break;
			
		default:
			setTextColors(holder, ContextCompat.getColor(context,R.color.black));
			break;

		}


		// A new listener replaces the old one on every bind, so a recycled row always reports the
		// exam now at this position, not the one it showed before.
		holder.cell_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(OnClickLaboratoryExam != null){
					OnClickLaboratoryExam.onClickEdit(examDO);
				}

			}
		});

		// An id of 0 gives a strong dark grey row and the status icon with false; any other id
		// gives the icon with true and stripes the rows light and dark by the parity of
		// childPosition.
		switch (((ExamDO) examDO).getIdServer()) {
			case 0:
				ECGUtils.setStatusIco(holder.idTextView, context, false);
				holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_strong_dark));
				break;

			default:
				ECGUtils.setStatusIco(holder.idTextView, context, true);
				if (MathUtils.isEven(childPosition)) {
					holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_light));
				} else {
					holder.cell_layout.setBackgroundColor(ContextCompat.getColor(context, R.color.list_row_grey_dark));
				}
				break;
		}

		return v;

	}
	/**
	 * Colors only the id, time, type label and device views; the mood view keeps its own color.
	 */
	private void setTextColors(LaboratoryHolder holder, int color) {
		holder.idTextView.setTextColor(color);
		holder.txv_dataReading.setTextColor(color);
		holder.examTypeTextView.setTextColor(color);
		holder.typeExam.setTextColor(color);
	}

	/**
	 * Callbacks for acting on a single exam; this adapter calls only onClickEdit, from a tap on
	 * the row.
	 */
	public interface OnClickLaboratoryExam {
		void onClickEdit(Serializable exam);
		void onClickDelete(Serializable exam);
	}



}
