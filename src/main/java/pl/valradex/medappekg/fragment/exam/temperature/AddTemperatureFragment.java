/*
 * Lets the user record a new temperature exam or edit a stored one, choosing a value, date and
 * time, mood and comment, then saves it and shows a threshold alert. onCreateView binds the views
 * and reads the arguments to decide edit mode and the display unit. It then loads into
 * temperatureDO either the edited exam, the patient's newest exam, or defaults for the unit, and
 * fills each view from it. temperatureDO is the shared state: the date dialog writes its date into
 * it, and the save action copies the picker, comment and mood values into it before saving. The
 * host activity must implement IExamAlertDialogFDA, which receives the threshold result after each
 * save.
 */
package pl.valradex.medappekg.fragment.exam.temperature;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.activeandroid.query.Select;
import com.example.Models.TemperatureDO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import pl.valradex.ecgcore.ExamLimits.TemperatureRates;
import pl.valradex.ecgcore.Interfaces.IExamAlertDialogFDA;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ExamValidatorUtils;
import pl.valradex.ecgcore.Utils.UnitCalculationUtils;
import pl.valradex.ecgcore.controls.CustomNumberPicker;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.enums.EExamThreshold;
import pl.valradex.ecgcore.enums.EUnit;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.fragment.exam.bloodpressure.NoNewLinesTextWatcher;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class AddTemperatureFragment extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener {

	// region Const
	private final static String TAG = AddTemperatureFragment.class.getSimpleName();
	/**
	 * Argument key for the exam id; its presence alone switches the fragment into edit mode.
	 */
	private static final String LOCAL_ID = "ID";
	/**
	 * Argument key for the display unit, set only by newInstance.
	 */
	private static final String UNIT = "unit";

	/**
	 * Default values used when the patient has no earlier exam; they are the same reading in each
	 * unit: 36.6 °C × 1.8 + 32 = 97.88 °F and 36.6 + 273.15 = 309.75 K.
	 */
	private static final double TEMPERATURE_FIRST_SELECTED_C = 36.6;
	private static final double TEMPERATURE_FIRST_SELECTED_F = 97.88;
	private static final double TEMPERATURE_FIRST_SELECTED_K = 309.75;
	// endregion

	// region Fields
	private boolean editMode;
	/**
	 * Unit that the picker, label and threshold check use; a stored exam in another unit is
	 * converted to it.
	 */
	EUnit myUnit;
	/**
	 * Exam being built or edited; every view is filled from it and the save writes into it.
	 */
	private TemperatureDO temperatureDO = new TemperatureDO();
	private CustomRadioButtonHelper moodHelper;
	/**
	 * True while the date dialog is shown, so repeated taps do not open a second one.
	 */
	boolean calendarOpened;

	// interface:
	IExamAlertDialogFDA examAlertDialogFDA;

	// endregion

	// region ViewBinding
	@BindView(R.id.toolbar)
	Toolbar toolbar;

	@BindView(R.id.iconCalendarTextView)
	TextView iconCalendarTextView;

	@BindView(R.id.dateTextView)
	TextView dateTextView;

	@BindView(R.id.iconClockTextView)
	TextView iconClockTextView;

	@BindView(R.id.timeTextView)
	TextView timeTextView;

	@BindView(R.id.temperature_label)
	TextView temperature_label;

	@BindView(R.id.decimalPicker)
	CustomNumberPicker temperatureCustomPicker;

	@BindView(R.id.edit_temp)
	EditText edit_temp;

	@BindView(R.id.commentEditText)
	EditText commentEditText;

	@BindView(R.id.goodMoodButton)
	CustomRadioButton goodMoodButton;

	@BindView(R.id.dontKnowMoodButton)
	CustomRadioButton dontKnowMoodButton;

	@BindView(R.id.badMoodButton)
	CustomRadioButton badMoodButton;
	// endregion

	// region CreateInstances
	/**
	 * Instance for adding the exam
	 *
	 * @return - AddTemperatureFragment instance
	 */
	public static AddTemperatureFragment newInstance(EUnit unit) {
		// The unit goes into the arguments so checkForArgs can read it after the fragment is
		// recreated.
		AddTemperatureFragment frag = new AddTemperatureFragment();

		Bundle args = new Bundle();
		args.putSerializable(UNIT, unit);

		frag.setArguments(args);

		return frag;
	}

	/**
	 * Instance for edit temperature exam
	 *
	 * @return - AddTemperatureFragment instance
	 */
	public static AddTemperatureFragment newInstanceEditTemperature(TemperatureDO temperatureDO) {
		// Only the id is passed, and checkForArgs reloads the exam from the database; this bundle
		// holds no unit key.
		Bundle args = new Bundle();
		args.putLong(LOCAL_ID, temperatureDO.getId());
		AddTemperatureFragment fragment = new AddTemperatureFragment();
		fragment.setArguments(args);
		return fragment;
	}
	// endregion

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exam_temperature_add_exam, container, false);
		ButterKnife.bind(this, view);
		// checkForArgs must run first, because the next two calls depend on the editMode and
		// myUnit values it sets.
		editMode = false;
		checkForArgs();
		getLastTemperatureIfPossible();
		initializeViews();
		return view;
	}

	//region Initialization

	/**
	 * Loads the exam by id and the unit from the arguments; without arguments the unit is Celsius.
	 */
	private void checkForArgs() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			long recId = bundle.getLong(LOCAL_ID);
			temperatureDO = TemperatureDO.getForId(recId);
			// Edit mode depends on whether the key is present, not on the id value.
			editMode = bundle.containsKey(LOCAL_ID);
			// An edit bundle holds no unit, so the unit of the loaded exam is used in that case.
			myUnit = (EUnit) bundle.get(UNIT);
			if (myUnit == null && editMode) {
				myUnit = EUnit.valueOf(temperatureDO.getTemperatureUnit());
			}
		} else {
			myUnit = EUnit.Celsius;
		}
	}

	/**
	 * Gets the newest temperature exam and sets all fields to data taken from that exam, if available.
	 * if not sets to default values.
	 */
	private void getLastTemperatureIfPossible() {
		// In edit mode the exam loaded by checkForArgs is kept as it is.
		if (!editMode) {
			// Takes the current patient's most recently added exam, the first row when ordered by
			// AddToBaseDate descending.
			TemperatureDO tempTemperatureDO = new Select().from(TemperatureDO.class).where("PatientId = " + userItem.getIdServera()).orderBy("AddToBaseDate DESC").executeSingle();
			if (tempTemperatureDO != null) {
				// The previous exam serves as a template, so its value, unit and mood preselect
				// the new entry.
				this.temperatureDO = new TemperatureDO(tempTemperatureDO);
			} else {
				// With no earlier exam, the default for the display unit is used; for Fahrenheit
				// this gives 97.88.
				temperatureDO = new TemperatureDO();
				switch (myUnit) {
					case Kelvin:
						temperatureDO.setTemperature(TEMPERATURE_FIRST_SELECTED_K);
						break;
					case Fahrenheit:
						temperatureDO.setTemperature(TEMPERATURE_FIRST_SELECTED_F);
						break;
					default:
						temperatureDO.setTemperature(TEMPERATURE_FIRST_SELECTED_C);
						break;
				}
				// Storing myUnit here makes the conversion in initializePickers leave the default
				// value unchanged.
				temperatureDO.setTemperatureUnit(myUnit.getValue());
			}
		}
	}

	/**
	 * Init all views
	 */
	private void initializeViews() {
		// Each step reads temperatureDO or myUnit, so this must run after both are set.
		initializeToolbar();
		initializePickers();
		initializeChoosers();
		initializeCommentEditText();
		initializeDateButtonText();
		initLabelText();
	}

	/**
	 * Sets the temperature label with the selected unit.
	 */
	private void initLabelText() {
		// Builds the text "label [unit]", for example the chart label followed by the Kelvin unit
		// name in brackets.
		String temp = MyApplication.getContext().getString(R.string.temperature_chart_label) + " [";
		switch (myUnit) {
			case Kelvin:
				temp = temp + MyApplication.getContext().getString(R.string.unit_kelvin) + "]";
				break;
			case Fahrenheit:
				temp = temp + MyApplication.getContext().getString(R.string.unit_fahrenheit) + "]";
				break;
			case Celsius:
			default:
				temp = temp + MyApplication.getContext().getString(R.string.unit_celsius) + "]";
				break;
		}
		temperature_label.setText(temp);
	}

	/**
	 * Sets the icon font and shows the exam date and time.
	 */
	private void initializeDateButtonText() {
		// Called again after each date change, so the icon font is reloaded each time the date is
		// redrawn.
		Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
		iconCalendarTextView.setTypeface(customFontFromTTF);
		iconClockTextView.setTypeface(customFontFromTTF);

		SimpleDateFormat dateInt = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

		String dateString = dateInt.format(temperatureDO.getCreatedDate());
		dateTextView.setText(dateString);

		SimpleDateFormat timeInt;
		// Follows the device's clock setting: a time shows as "14:05" in 24-hour mode or "02:05
		// PM" otherwise.
		if (DateFormat.is24HourFormat(getContext())) {
			timeInt = new SimpleDateFormat("HH:mm", Locale.getDefault());
		} else {
			timeInt = new SimpleDateFormat("hh:mm a", Locale.getDefault());
		}
		String timeString = timeInt.format(temperatureDO.getCreatedDate());
		timeTextView.setText(timeString);
	}

	private void initializeCommentEditText() {
		// The watcher and the focus listener keep the comment on one line and handle focus
		// changes.
		commentEditText.addTextChangedListener(new NoNewLinesTextWatcher());
		commentEditText.setOnFocusChangeListener(onFocusChangeListener);

	}

	/**
	 * Init of toolbar: set menu, title and listener
	 */
	private void initializeToolbar() {
		toolbar.inflateMenu(R.menu.menu_add_exam);

		if (editMode) {
			toolbar.setTitle(getString(R.string.text_edit_exam).toUpperCase());
		} else {
			toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
		}
		// Routes menu clicks to onMenuItemClick, where the save action is handled.
		toolbar.setOnMenuItemClickListener(this);
		ToolbarInitialize(toolbar);
	}

	private void initializePickers() {
		switch (myUnit) {
			case Kelvin:
				// The three ranges cover about the same span: 0–50 °C matches 32–122 °F and
				// roughly 273–323 K.
				temperatureCustomPicker.initializeDataList(273, 323, .1, 1);
				break;
			case Fahrenheit:
				temperatureCustomPicker.initializeDataList(32, 122, .1, 1);
				break;
			case Celsius:
			default:
				temperatureCustomPicker.initializeDataList(0, 50, .1, 1);
				break;
		}

		// The picker is linked to edit_temp so a typed value can also set it.
		temperatureCustomPicker.setEditText(edit_temp);
		temperatureCustomPicker.setRates(TemperatureRates.rates(myUnit));

		// Converts the value from the exam's own stored unit to the display unit, so an earlier
		// exam saved in another unit appears in the current one.
		double tempValue = UnitCalculationUtils.ConvertTemperature(EUnit.valueOf(temperatureDO.getTemperatureUnit()), myUnit, temperatureDO.getTemperature());
		temperatureCustomPicker.setValue(tempValue);
	}

	private void initializeChoosers() {
		moodHelper = new CustomRadioButtonHelper();
		moodHelper.addOption(goodMoodButton);
		moodHelper.addOption(dontKnowMoodButton);
		moodHelper.addOption(badMoodButton);
		// Allows no mood to be selected.
		moodHelper.setCanBeNothing(true);
		// Mood is stored one-based while the helper uses zero-based indexes; a stored mood of 1
		// checks the first button (good).
		moodHelper.setCheckedByNumber(temperatureDO.getMood() - 1);
	}
	//endregion

	// region ListenersAndRelated
	private void setupEnterDateButtonText(Date date) {
		// Stores the date first, because initializeDateButtonText reads it back from
		// temperatureDO.
		temperatureDO.setCreatedDate(date);
		initializeDateButtonText();
	}

	@OnClick(R.id.dateTimeView)
	void showDatePickingDialog() {
		// The flag is set before the dialog is shown and cleared through setIsOpened, which the
		// dialog calls.
		if (!calendarOpened) {
			calendarOpened = true;
			DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(temperatureDO.getCreatedDate());
			dialogFragment.setUser(this);
			dialogFragment.show(getFragmentManager(), "calendar");
		}
	}


	@Override
	public void setIsOpened(boolean isOpened) {
		calendarOpened = isOpened;
		// On close, the keyboard is hidden; the null checks cover calls that arrive when the
		// helper or the views are not bound.
		if (!calendarOpened && iHelpInterfaces != null && dateTextView != null) {
			iHelpInterfaces.hideKeyboard(dateTextView);
		}
	}

	@Override
	public void setDateTime(Date dateTime) {
		// The date is stored inside setupEnterDateButtonText, so the following call stores the
		// same date again.
		setupEnterDateButtonText(dateTime);
		temperatureDO.setCreatedDate(dateTime);
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean eventConsumed = false;

		// Only the save item is consumed. The order is save, then check the threshold on the saved
		// values, then leave the screen.
		if (item.getItemId() == R.id.action_save) {
			persistTemperature();
			displayAlertDialogFDA();
			getActivity().onBackPressed();
			eventConsumed = true;
		}

		return eventConsumed;
	}

	private void persistTemperature() {
		// Without onPersistedData nothing is saved, but the alert and the back navigation still
		// run.
		if (onPersistedData != null) {

			temperatureDO.setIdServer(0);
			temperatureDO.setTemperature(temperatureCustomPicker.getValue());
			temperatureDO.setPatientId(onPersistedData.onGetUserItem().getIdServera());
			temperatureDO.setComment(commentEditText.getText().toString().trim());
			// Converts the helper's zero-based index back to the one-based mood value, for example
			// index 2 (bad) is stored as 3.
			temperatureDO.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);
			temperatureDO.setDeviceType(0);
			temperatureDO.setTemperatureUnit(myUnit.getValue());
			// Every save, including an edit, gets a new random UUID.
			temperatureDO.setExamUuid(UUID.randomUUID().toString());

			temperatureDO.save();
		}
	}

	private void displayAlertDialogFDA() {
		// The value is converted to myUnit so it can be compared with that unit's limits.
		double tempValue = UnitCalculationUtils.ConvertTemperature(EUnit.valueOf(temperatureDO.getTemperatureUnit()), myUnit, temperatureDO.getTemperature());
		EExamThreshold temperatureLimit = ExamValidatorUtils.checkThreshold(TemperatureRates.getTemperatureLimits(myUnit), tempValue);

		// examAlertDialogFDA is set in onAttach, so this requires the fragment to be attached.
		examAlertDialogFDA.showFDADialog(temperatureLimit);
	}
	// endregion


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fails fast when the host cannot receive the threshold alert.
		if (context instanceof IExamAlertDialogFDA) {
			examAlertDialogFDA = (IExamAlertDialogFDA) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement interface IExamAlertDialogFDA.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference to the activity once the fragment is detached.
		examAlertDialogFDA = null;
	}
}
