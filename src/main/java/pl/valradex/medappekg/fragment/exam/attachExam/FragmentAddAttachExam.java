/*
 * Builds an attached-file exam entry for a patient: the user picks files from storage or through
 * the host's photo flow, sets a date and time, a comment and a mood, then saves. Chosen files are
 * held in listFileModel, which the adapter displays directly, so each add or delete is followed by
 * a refresh and an update of the empty-list hint. For server exam type 6, files must be images,
 * each passes through an in-place photo editor, and at least one body part must be selected before
 * saving. Saving runs off the UI thread: several files are zipped into a type-specific folder,
 * while a single file is referenced where it lies. The record then gets new UUIDs and a SHA-256
 * checksum and is stored.
 */
package pl.valradex.medappekg.fragment.exam.attachExam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.Models.ExamFileDB;
import com.example.Models.ExamType;
import com.google.common.io.Files;
import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import pl.valradex.ecgcore.Helper.SweetAlertDialogInfo;
import pl.valradex.ecgcore.Interfaces.OnPhotoListener;
import pl.valradex.ecgcore.Models.FileModel;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.PhotoEdit.PhotoEditor;
import pl.valradex.ecgcore.Utils.AndroidUtils;
import pl.valradex.ecgcore.controls.CustomRadioButton;
import pl.valradex.ecgcore.controls.MenuItemEcg;
import pl.valradex.ecgcore.decoration.DividerItemDecoration;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.ecgcore.fragments.selectbodyparts.SelectBodyPartsParent;
import pl.valradex.ecgcore.services.SStorageDataECG;
import pl.valradex.medappekg.R;
import pl.valradex.medappekg.fragment.exam.bloodpressure.CustomRadioButtonHelper;
import pl.valradex.medappekg.fragment.exam.bloodpressure.DateTimePickerDialogFragment;
import pl.valradex.medappekg.interfaces.IDateTimeUser;

public class FragmentAddAttachExam extends AFragmentNoDrawerMain implements IDateTimeUser, Toolbar.OnMenuItemClickListener, AddAttachFileAdapter.OnClickAddAttachFileAdapter
{
    /**
     * True while the date-time dialog is showing; set in showDatePickingDialog and cleared through
     * setIsOpened, so repeated taps open only one dialog.
     */
    boolean calendarOpened;
    /**
     * Host activity captured in onAttach and cleared in onDetach; addPhoto does nothing while it
     * is null.
     */
    private OnPhotoListener onPhotoListener;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.timeTextView)
    TextView timeTextView;
    @BindView(R.id.iconCalendarTextView)
    TextView iconCalendarTextView;
    @BindView(R.id.iconClockTextView)
    TextView iconClockTextView;
    @BindView(R.id.commentEditText)
    EditText commentEditText;
    @BindView(R.id.goodMoodButton)
    CustomRadioButton goodMoodButton;
    @BindView(R.id.dontKnowMoodButton)
    CustomRadioButton dontKnowMoodButton;
    @BindView(R.id.badMoodButton)
    CustomRadioButton badMoodButton;
    @BindView(R.id.photo_editor)
    FrameLayout photoEditorLayout;
    @BindView(R.id.addBodyParts)
    MenuItemEcg addBodyParts;
    @BindView(R.id.file)
    TextView noAttachments;
    @BindView(R.id.testLayout)
    LinearLayout testLayout;

    private AddAttachFileAdapter mAdapterRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private CustomRadioButtonHelper moodHelper;
    private ExamType examType;
    /**
     * Body parts chosen on the selection screen; replaced by the set returned in onActivityResult
     * and handed back when that screen is reopened.
     */
    HashSet<String> selectedBodyParts = new HashSet<>();

    /**
     * The single record being built: the date picker writes its created date, and persistExamFile
     * fills in the rest and saves it.
     */
    private final ExamFileDB examFileDB = new ExamFileDB();
    /**
     * The same list instance is given to the adapter, so it is only changed in place, and each
     * change is followed by refesh().
     */
    private final ArrayList<FileModel> listFileModel = new ArrayList<>();

    public static final int REQUEST_BROWSER = 200;
    public static final int CAMERA_REQUEST = 1888;

    /**
     * Only the exam type's server id travels in the arguments, under key ID; onCreate resolves it
     * back to an ExamType.
     */
    public static FragmentAddAttachExam newInstance(int idExamType) {
        FragmentAddAttachExam f = new FragmentAddAttachExam();
        Bundle args = new Bundle();
        args.putInt("ID",idExamType);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null
                && getArguments().containsKey("ID"))
        {
            final int id;
            id = getArguments().getInt("ID", 0);
            // examType stays null if the arguments lack ID, yet onCreateView and later methods
            // dereference it, so the fragment must be created through newInstance.
            examType = ExamType.getByIdServer(id);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_exam_attach_exam_add, container, false);
        ButterKnife.bind(this,view);

        initializeViews();
        // Consume clicks so they do not reach the views underneath
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        // Only type 6 shows the body-parts button, labelled with the current selection count.
        if(examType.getIdServer() == 6)
        {
            setAddPartsButtonText(selectedBodyParts != null ? selectedBodyParts.size() : 0);
            addBodyParts.setVisibility(View.VISIBLE);
        }
        else
        {
            addBodyParts.setVisibility(View.GONE);
        }

        return view;
    }

    private void initializeViews()
    {
        initializeToolbar();
        InitializeRecyclerView();
        initializeChoosers();
        initializeDateButtonText();
        showHideNoAttInfo();
        commentEditText.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void InitializeRecyclerView()
    {
        mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setHasFixedSize(true);
        recycler_view.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.divider_gray)));

        // The adapter reads listFileModel itself and reports deletions back through clickDelete on
        // this fragment.
        mAdapterRecyclerView = new AddAttachFileAdapter(listFileModel,this,MyApplication.getContext());
        recycler_view.setAdapter(mAdapterRecyclerView);
    }

    @OnClick(R.id.file)
    public void AddFile()
    {
        MaterialFilePicker materialFilePicker = new MaterialFilePicker();

        materialFilePicker
                .withActivity(getActivity())
                .withRequestCode(REQUEST_BROWSER)
                .withHiddenFiles(true)
                .withTitle(getString(R.string.device_title));

        if(examType.getIdServer() == 6)
        {
            // Type 6 accepts only names ending in .jpg or .png, ignoring case: IMG_1.PNG passes,
            // scan.pdf does not.
            materialFilePicker.withFilter(Pattern.compile(".*\\.(jpg|png)$",Pattern.CASE_INSENSITIVE)).start();
        }
        else
        {
            materialFilePicker.withFilterDirectories(true).start();
        }
    }

    @OnClick(R.id.photo)
    public void addPhoto()
    {
        if(onPhotoListener != null)
        {
            // Photo capture is delegated to the host activity.
            onPhotoListener.startPhoto();
        }
    }


    @OnClick(R.id.addBodyParts)
    public void addBodyParts()
    {
        SelectBodyPartsParent frag = SelectBodyPartsParent.newInstance(selectedBodyParts);
        // The request code must match the check in onActivityResult, which reads the returned
        // set from that target result.
        frag.setTargetFragment(this, SelectBodyPartsParent.BODYPARTS_REQUEST);
        if (getActivity() != null)
        {
            // Replaces the whole content area; the back stack entry lets Back return here, where
            // onActivityResult picks up the selection.
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, frag, "BODY_PARTS_TAG")
                    .addToBackStack("BODY_PARTS_TAG")
                    .commit();
        }
    }

    private void initializeToolbar()
    {
        toolbar.inflateMenu(R.menu.menu_add_exam);
        toolbar.setTitle(getString(R.string.text_add_exam).toUpperCase());
        toolbar.setOnMenuItemClickListener(this);
        ToolbarInitialize(toolbar);
    }


    @OnClick(R.id.dateTextView)
    void showDatePickingDialog()
    {
        if (!calendarOpened)
        {
            calendarOpened = true;

            // The dialog opens on the record's current created date and reports back through
            // setDateTime and setIsOpened.
            DateTimePickerDialogFragment dialogFragment = DateTimePickerDialogFragment.newInstance(examFileDB.getCreatedDate());
            dialogFragment.setUser(this);

            dialogFragment.show(getFragmentManager(), "calendar");
        }

    }

    private void initializeChoosers()
    {
        if(null == moodHelper)
        {
            moodHelper = new CustomRadioButtonHelper();
        }

        // The helper is kept as a field across view recreation, so it is emptied before the newly
        // bound buttons are added.
        moodHelper.clearList();
        moodHelper.addOption(goodMoodButton);
        moodHelper.addOption(dontKnowMoodButton);
        moodHelper.addOption(badMoodButton);
        moodHelper.setCanBeNothing(true);
        moodHelper.setLastCheck();
    }


    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        boolean consumed = false;

        if (item.getItemId() == R.id.action_save)
        {
            // Saving needs at least one file and, for type 6, a non-empty body-part set; otherwise
            // the matching error dialog below is shown, with the missing-files check taking
            // precedence.
            if(listFileModel.size() > 0 && (examType.getIdServer() != 6 || (examType.getIdServer() == 6 && !selectedBodyParts.isEmpty())))
            {
                new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                        pd.setMessage(getString(R.string.msg_progress_dialog_save));
                        pd.show();
                    }

                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // Runs off the UI thread. persistExamFile still reads the comment view
                        // from there; its error Toast is posted to the UI thread.
                        persistExamFile();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid)
                    {
                        super.onPostExecute(aVoid);
                        pd.dismiss();
                        // Leaves the screen once the background save has finished, whatever its
                        // outcome.
                        getActivity().onBackPressed();
                    }
                }.execute();
            }
            else if(listFileModel.size() == 0)
            {
                SweetAlertDialogInfo.errorMessage(getString(R.string.add_attachments), getActivity()).show();
            }
            else if(examType.getIdServer() == 6 && selectedBodyParts.isEmpty())
            {
                SweetAlertDialogInfo.errorMessage(getString(R.string.add_body_parts), getActivity()).show();
            }

            // The save item counts as handled even when validation fails.
            consumed = true;
        }

        return consumed;
    }

    @Override
    public void setDateTime(Date dateTime)
    {
        // Stores the picked date on the record and redraws both labels from it.
        setupEnterDateButtonText(dateTime);
        examFileDB.setCreatedDate(dateTime);
    }

    @Override
    public void setIsOpened(boolean isOpened)
    {
        calendarOpened = isOpened;

        // Once the dialog closes, the keyboard is hidden; the null checks cover a missing helper
        // or view.
        if (!calendarOpened && iHelpInterfaces != null && dateTextView != null)
        {
            iHelpInterfaces.hideKeyboard(dateTextView);
        }
    }

    private void setupEnterDateButtonText(Date date)
    {
        examFileDB.setCreatedDate(date);
        initializeDateButtonText();
    }

    private void initializeDateButtonText()
    {
        // The labels always show examFileDB's created date, so this reruns after every date
        // change.
        Typeface customFontFromTTF = Typeface.createFromAsset(getContext().getAssets(), "icoEkg.ttf");
        iconCalendarTextView.setTypeface(customFontFromTTF);
        iconClockTextView.setTypeface(customFontFromTTF);

        SimpleDateFormat formatDate = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        String formattedDate = formatDate.format(examFileDB.getCreatedDate());

        dateTextView.setText(formattedDate);

        SimpleDateFormat dateFormat;

        // Time follows the device's 12/24-hour setting: 14:05 shows as 14:05, or as 02:05 PM under
        // an English locale.
        if (DateFormat.is24HourFormat(getContext()))
        {
            dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        else
        {
            dateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        }

        String formattedTime = dateFormat.format(examFileDB.getCreatedDate());

        timeTextView.setText(formattedTime);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with other request codes, or without data, leave the selection unchanged.
        if (requestCode == SelectBodyPartsParent.BODYPARTS_REQUEST && data != null)
        {
            if (data.hasExtra("BODY_PARTS_TAG"))
            {
                // The extra key is the same string used as the tag for the body-parts transaction.
                selectedBodyParts = (HashSet) data.getExtras().get("BODY_PARTS_TAG");
                setAddPartsButtonText(selectedBodyParts != null ? selectedBodyParts.size() : 0);
            }
        }
    }

    private void setAddPartsButtonText(int number)
    {
        String title = getResources().getString(R.string.dermatology_select_parts) ;

        // With no parts the label is the bare title; with 3 it is the title followed by (3).
        if(number == 0)
        {
            addBodyParts.setExampleTitle(title);
        }
        else
        {
            addBodyParts.setExampleTitle(title + " (" + number + ")");
            addBodyParts.invalidate();
        }
    }

    private void persistExamFile()
    {
        // onPersistedData supplies the current patient; without it nothing is saved.
        if (onPersistedData != null)
        {
            examFileDB.setExamTypeId(this.examType.getIdServer());
            examFileDB.setIdServer(0);
            examFileDB.setPatientId(onPersistedData.onGetUserItem().getIdServera());
            examFileDB.setComment(commentEditText.getText().toString().trim());
            // The helper's checked index is shifted by one, so index 0 is stored as mood 1.
            examFileDB.setMood(moodHelper.getCurrentlyCheckedItemIndex() + 1);


            // Several files are zipped into the exam type's storage folder, with the created date
            // passed along, and the zip's path then becomes the record's file.
            if (listFileModel.size() > 1)
            {
                try
                {
                    String path = "";


                    // The cases differ only in the target folder; addFileParametrs copies the
                    // resulting path onto the record.
                    switch (examType.getIdServer())
                    {
                        case 1: //tompografia
                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderTompography, examFileDB.getCreatedDate());
                            File file1 = new File(path);
                            addFileParametrs(file1);

                            break;

                        case 2: //rezonans
                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderMagneticResonance, examFileDB.getCreatedDate());
                            File file2 = new File(path);
                            addFileParametrs(file2);

                            break;

                        case 3: //rtg
                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderRtg, examFileDB.getCreatedDate());
                            File file3 = new File(path);
                            addFileParametrs(file3);
                            break;

                        case 4: //ktg
                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderKtg, examFileDB.getCreatedDate());
                            File file4 = new File(path);
                            addFileParametrs(file4);
                            break;

                        case 5: //badanie słuchu
                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderHearingTest, examFileDB.getCreatedDate());
                            File file5 = new File(path);
                            addFileParametrs(file5);
                            break;
                        case 6: // dermatologia

                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderDermatology, examFileDB.getCreatedDate());
                            File file6 = new File(path);
                            addFileParametrs(file6);

                            break;


                        case 22:  //usg
                            path = SStorageDataECG.saveZipFiles(listFileModel, SStorageDataECG.FolderUsg, examFileDB.getCreatedDate());
                            File file7 = new File(path);
                            addFileParametrs(file7);

                            break;
                    }

                }
                catch (IOException e)
                {
                    e.fillInStackTrace();
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Toast.makeText(getActivity(), getString(R.string.msg_progress_save_error), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else //tylko jeden plik
            {
                // A single file is referenced at its existing path rather than copied.
                examFileDB.setExamFileName(listFileModel.get(0).getName());
                examFileDB.setAndroidPath(listFileModel.get(0).getPath());
                examFileDB.setType(listFileModel.get(0).getType());
            }

            examFileDB.setCurrentPackage(1);
            // Each save gets fresh random root and exam UUIDs.
            examFileDB.setRootUuid(UUID.randomUUID().toString());
            examFileDB.setExamUuid(UUID.randomUUID().toString());

            try
            {
                // The checksum is a SHA-256 digest of the file at the stored path; if computing it
                // throws anything, the record is saved without it.
                examFileDB.setFileChecksum(AndroidUtils.getDigestString(examFileDB.getAndroidPath(), "SHA-256"));
            }
            catch (Throwable throwable)
            {
                throwable.printStackTrace();
            }

            if(this.examType.getIdServer() == 6)
            {
                // Body parts are stored as a single string, and only for type 6.
                examFileDB.setBodyParts(ExamFileDB.bodyPartsHashSetToString(selectedBodyParts));
            }

            examFileDB.save();

        }
    }

    private void addFileParametrs(File file)
    {
        // Guava splits the path: /data/report.pdf gives the name report and the type pdf, while
        // the full absolute path is kept separately.
        examFileDB.setExamFileName(Files.getNameWithoutExtension(file.getAbsolutePath()));
        examFileDB.setAndroidPath(file.getAbsolutePath());
        examFileDB.setType(Files.getFileExtension(file.getAbsolutePath()));
    }

    public void setFile(File file)
    {
        // Type 6 files go through the photo editor first and join the list only after it saves;
        // other types are listed directly.
        if(this.examType.getIdServer() == 6)
        {
            startSaveEditPhoto(file);
        }
        else
        {
            listFileModel.add(new FileModel(file.getAbsolutePath(), Files.getNameWithoutExtension(file.getAbsolutePath()), Files.getFileExtension(file.getAbsolutePath())));
            mAdapterRecyclerView.refesh();
            showHideNoAttInfo();
        }
    }

    public void startSaveEditPhoto(final File file)
    {
        final PhotoEditor photoEditor = new PhotoEditor(getContext());
        photoEditorLayout.addView(photoEditor);
        photoEditorLayout.setVisibility(View.VISIBLE);
        photoEditor.setImagePath(file.getAbsolutePath(), getContext());
        ImageView confirmButton = photoEditor.findViewById(R.id.confirm_button);
        // A one-element array lets the anonymous task hand the saved path from doInBackground to
        // onPostExecute.
        final String[] path = new String[1];
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new AsyncTask()
                {
                    @Override
                    protected void onPreExecute()
                    {
                        super.onPreExecute();
                        photoEditor.saveStart(true);
                    }

                    @Override
                    protected Object doInBackground(Object[] params)
                    {
                        path[0] = photoEditor.saveImage();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result)
                    {
                        super.onPostExecute(result);
                        // On a null path nothing is added to the list; in both cases the editor
                        // view is removed afterwards.
                        if(path[0] != null)
                        {
                            photoEditorLayout.setVisibility(View.GONE);
                            listFileModel.add(new FileModel(path[0], Files.getNameWithoutExtension(path[0]), Files.getFileExtension(path[0])));
                            mAdapterRecyclerView.refesh();
                            showHideNoAttInfo();
                        }
                        photoEditor.saveStart(false);
                        photoEditorLayout.removeView(photoEditor);
                    }
                }.execute();
            }
        });
    }

    @Override
    public void clickDelete(FileModel fileModel)
    {
        // Removes the first equal entry from the shared list, then redraws the list and updates
        // the hint.
        listFileModel.remove(fileModel);
        mAdapterRecyclerView.refesh();
        showHideNoAttInfo();
    }

    private void showHideNoAttInfo()
    {
        // The adapter count mirrors listFileModel; the hint shows only while it is empty.
        if (mAdapterRecyclerView.getItemCount() == 0)
        {
            noAttachments.setVisibility(View.VISIBLE);
        }
        else
        {
            noAttachments.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host must implement OnPhotoListener; otherwise attaching fails with a
        // RuntimeException carrying the host's toString. Both overloads apply the same check.
        if (context instanceof OnPhotoListener)
        {
            onPhotoListener = (OnPhotoListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onAttach(Activity context)
    {
        super.onAttach(context);

        if (context instanceof OnPhotoListener)
        {
            onPhotoListener = (OnPhotoListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Dropping the host reference makes addPhoto do nothing until the next attach.
        onPhotoListener = null;
    }

}
