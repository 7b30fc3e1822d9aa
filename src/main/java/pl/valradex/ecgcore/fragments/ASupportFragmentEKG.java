/*
 * Serves as the base for the app's screens. On attach it takes the host activity as a set of
 * callback interfaces and throws if any is missing. Because onAttach runs before onCreate,
 * onCreate can already ask the host for the user item and emergency flag when the saved state
 * holds none. onCreate also builds two non-cancelable progress dialogs and, in the patient build,
 * fixes the screen orientation. Subclasses get shared helpers: locale-sorted spinners, listeners
 * that validate PESEL, email and phone fields, patient list sorts, a device count query and
 * full-screen fragment replacement. onDetach drops every callback reference, and onDestroy cancels
 * the running sync task and dismisses both dialogs.
 */
package pl.valradex.ecgcore.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.ArrayRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;

import com.activeandroid.Cache;
import com.example.Models.Patient;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.valradex.ecgcore.EApplicationType;
import pl.valradex.ecgcore.Finals;
import pl.valradex.ecgcore.Helper.ResourceDictionaryMap;
import pl.valradex.ecgcore.Interfaces.FragmentReplacer;
import pl.valradex.ecgcore.Interfaces.IActionBarListener;
import pl.valradex.ecgcore.Interfaces.IFragmentBackPressed;
import pl.valradex.ecgcore.Interfaces.IHelpInterfaces;
import pl.valradex.ecgcore.Interfaces.OnLogoutIconInterface;
import pl.valradex.ecgcore.Interfaces.onPersistedData;
import pl.valradex.ecgcore.R;
import pl.valradex.ecgcore.Utils.StringUtils;
import pl.valradex.ecgcore.Utils.ValidatorClass;
import pl.valradex.ecgcore.filters.FilterUtils;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.ApiServiceGovernorn;

/**
 * Subclasses must supply SetActionBar, which runs every time the options menu is created. The
 * class implements FragmentReplacer itself, so any subclass can replace the screen, and it can
 * override setScreenLock to react to the short lock taken during a replacement.
 */
public abstract class ASupportFragmentEKG extends Fragment implements FragmentReplacer {
    public OnLogoutIconInterface logoutIconListener;
    /**
     * Set from the host in onAttach and cleared in onDetach, so it is only usable while the
     * fragment is attached.
     */
    public onPersistedData onPersistedData;
    protected IFragmentBackPressed iFragmentBackPressed;
    public UserItem userItem;
    public boolean isEmergency;
    protected IHelpInterfaces iHelpInterfaces;
    /**
     * pd and pdInfo are created in onCreate and dismissed in onDestroy; subclasses show them but
     * must not replace them with null expecting a new one.
     */
    public ProgressDialog pd;

    public IActionBarListener actionBarListener;
    public FragmentReplacer onFragmentReplacer;
    protected TextView deleteFilter,filterButton;
    protected ImageView img_sort;
    protected boolean sortNew = false;
    protected FilterUtils filterUtils;
    public ApiServiceGovernorn apiService;
    /**
     * Cancelled in onDestroy only if its status is RUNNING at that moment.
     */
    protected AsyncTask<Void, Void, Void> asyncTaskSynchronize;
    protected ProgressDialog pdInfo;
    public ResourceDictionaryMap resourceDictionaryMap;
    public LinearLayout layout_not_data;
    public Unbinder unbinder;
    public boolean lock = false;
    public ProgressBar progressBar;
    protected RelativeLayout relativeLayout;
    public boolean IsAddedPatientWindow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off, a rotation rebuilds the fragment, so userItem survives only through
        // the bundle written in onSaveInstanceState.
        setRetainInstance(false);
        if (savedInstanceState != null) {
            // The key must match the one used in onSaveInstanceState.
            Serializable serializable = savedInstanceState.getSerializable("SERIALIZABLE_USER_ITEM");
            if (serializable != null)
                userItem = (UserItem) serializable;
        }

        resourceDictionaryMap = ResourceDictionaryMap.getInstance(getActivity());
        pd = new ProgressDialog(getActivity());
        // Non-cancelable, so the back key cannot dismiss them; code that shows them must dismiss
        // them itself.
        pd.setCancelable(false);
        pdInfo = new ProgressDialog(getActivity());
        pdInfo.setCancelable(false);

        // A restored userItem wins; the host is asked only when restoring gave nothing.
        if (onPersistedData != null && userItem == null)
            userItem = onPersistedData.onGetUserItem();

        if (onPersistedData != null)
            isEmergency = onPersistedData.onGetEmergencyMode();

        // Only the patient build forces an orientation; the boolean resource can differ per device
        // configuration, which picks portrait or landscape.
        if (Finals.APPLICATION_TYPE == EApplicationType.PATIENT) {
            if (getActivity().getResources().getBoolean(R.bool.portrait_only)) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs only if the framework builds the options menu for this fragment, so SetActionBar
        // depends on menu creation being enabled.
        SetActionBar();
    }

    public abstract void SetActionBar();

    /**
     * Loads the string array, sorts it with ALPHABETICAL_ORDER1, sets the drop-down row layout and
     * attaches it. Callers that preselect by text should use SetPosition afterwards, because
     * sorting changes the indexes.
     */
    public void SetAdapter(Spinner spinner, @ArrayRes int stringArrayId) {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                stringArrayId, android.R.layout.simple_spinner_item);
        adapter.sort(ALPHABETICAL_ORDER1);
        adapter.notifyDataSetChanged();
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    /**
     * Orders by the default locale's collation rules instead of raw UTF-16 code order. For "a" and
     * "B", String.compareTo puts "B" (66) first, while the collator compares the letters a and b
     * first and puts "a" first.
     */
    Comparator<CharSequence> ALPHABETICAL_ORDER1 = new Comparator<CharSequence>() {
        public int compare(CharSequence object1, CharSequence object2) {
            // A collator is obtained on every comparison, so the order follows the locale in
            // effect while sorting.
            Collator defaultCollator = Collator.getInstance();
            return defaultCollator.compare(object1.toString(), object2.toString());
        }
    };

    /**
     * Returns the index of the first item whose text equals the name ignoring case. With no match
     * or an empty spinner it returns 0, which looks the same as a real match on the first item.
     */
    public int SetPosition(Spinner spinner, String nameCountry) {
        int index = 0;
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(nameCountry)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * The three dependent fields stay disabled while the PESEL field holds any text and are
     * enabled again once it is emptied. Validation, which is given those fields and the activity,
     * runs only when the PESEL field loses focus, not while typing.
     */
    public void ActionPeselButton(final EditText pesel, final TextView dateBirth, final EditText age, final Spinner sex) {
        pesel.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ValidatorClass.ValidatePesel(pesel, dateBirth, age, sex, getActivity());
                }
            }
        });

        pesel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current length after the edit, so deleting the last character
                // re-enables the fields at once.
                if (pesel.length() != 0) {
                    dateBirth.setEnabled(false);
                    age.setEnabled(false);
                    sex.setEnabled(false);
                } else {
                    dateBirth.setEnabled(true);
                    age.setEnabled(true);
                    sex.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each field is checked on its own when it loses focus; nothing is checked while typing, so a
     * field that never had focus is never validated here.
     */
    public void actionEmailPhoneButton(final EditText email, final EditText phone) {
        email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ValidatorClass.ValidateField(email, getActivity());
                }
            }
        });

        phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    ValidatorClass.ValidateField(phone, getActivity());
                }
            }
        });
    }

    /**
     * Ascending by server id through the difference of the ids. For ids 7 and 3 the difference is
     * 4, which is positive, so 3 comes first.
     */
    protected void sortIdAsc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                if (o1.getIdSerwer() == o2.getIdSerwer())
                    return 0;
                else
                    return o1.getIdSerwer() - o2.getIdSerwer();
            }
        });
    }

    /**
     * Same as sortIdAsc with the operands swapped, so larger ids come first.
     */
    protected void sortIdDesc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                if (o1.getIdSerwer() == o2.getIdSerwer())
                    return 0;
                else
                    return o2.getIdSerwer() - o1.getIdSerwer();
            }
        });
    }

    /**
     * Compares lower-cased first names with String.compareTo, so case is ignored but letters keep
     * code-point order. Every patient in the list needs a non-null first name, because toLowerCase
     * is called on each one.
     */
    protected void sortImieAsc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                return o1.getFirstName().toLowerCase().compareTo(o2.getFirstName().toLowerCase());
            }
        });
    }

    /**
     * Mirror of sortImieAsc, with the arguments swapped for descending order.
     */
    protected void sortImieDesc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                return o2.getFirstName().toLowerCase().compareTo(o1.getFirstName().toLowerCase());
            }
        });
    }

    /**
     * Same scheme as the first-name sort, applied to last names; each one must be non-null.
     */
    protected void sortNazwiskoAsc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                return o1.getLastName().toLowerCase().compareTo(o2.getLastName().toLowerCase());
            }
        });
    }

    protected void sortNazwiskoDesc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                return o2.getLastName().toLowerCase().compareTo(o1.getLastName().toLowerCase());
            }
        });
    }

    /**
     * Two non-empty PESELs compare as lower-cased strings. A patient with a null or empty PESEL
     * sorts before any patient that has one, so in ascending order the blanks come first; two
     * blanks count as equal and keep their order, since Collections.sort is stable.
     */
    protected void sortPeselAsc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                if (!StringUtils.isEmptyOrNull(o1.getPESEL()) && !StringUtils.isEmptyOrNull(o2.getPESEL())) {
                    return o1.getPESEL().toLowerCase().compareTo(o2.getPESEL().toLowerCase());
                } else if (!StringUtils.isEmptyOrNull(o1.getPESEL()) && StringUtils.isEmptyOrNull(o2.getPESEL())) {//pesel1 to true, pesel2 to false
                    return 1;
                } else if (StringUtils.isEmptyOrNull(o1.getPESEL()) && !StringUtils.isEmptyOrNull(o2.getPESEL())) {//pesel1 to false, pesel2 to true
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Reversed in every branch, so non-empty PESELs run from high to low and the blanks move to
     * the end.
     */
    protected void sortPeselDesc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {
                if (!StringUtils.isEmptyOrNull(o1.getPESEL()) && !StringUtils.isEmptyOrNull(o2.getPESEL())) {
                    return o2.getPESEL().toLowerCase().compareTo(o1.getPESEL().toLowerCase());
                } else if (!StringUtils.isEmptyOrNull(o1.getPESEL()) && StringUtils.isEmptyOrNull(o2.getPESEL())) {//pesel1 to true, pesel2 to false
                    return -1;
                } else if (StringUtils.isEmptyOrNull(o1.getPESEL()) && !StringUtils.isEmptyOrNull(o2.getPESEL())) {//pesel1 to false, pesel2 to true
                    return 1;
                } else {
                    return 0;
                }

            }
        });
    }

    /**
     * Builds one address string per patient and compares those. A patient with street "Lipowa",
     * apartment "3", no postal code and city "Gdynia" gives "Lipowa 3 Gdynia". Patients with no
     * address parts at all sort first.
     */
    protected void sortAddressAsc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {

                // A trailing space is added only to parts that are present, so missing parts leave
                // no double spaces; the city, always last, gets none.
                String street = StringUtils.isEmptyOrNull(o1.getStreet()) ? "" : o1.getStreet() + " ";
                String apartment_number = StringUtils.isEmptyOrNull(o1.getApartmentNumber()) ? "" : o1.getApartmentNumber() + " ";
                String postal_code = StringUtils.isEmptyOrNull(o1.getPostalCode()) ? "" : o1.getPostalCode() + " ";
                String city_code = StringUtils.isEmptyOrNull(o1.getCity()) ? "" : o1.getCity();
                String o1Address = new StringBuilder().append(street).append(apartment_number).append(postal_code).append(city_code).toString();

                street = StringUtils.isEmptyOrNull(o2.getStreet()) ? "" : o2.getStreet() + " ";
                apartment_number = StringUtils.isEmptyOrNull(o2.getApartmentNumber()) ? "" : o2.getApartmentNumber() + " ";
                postal_code = StringUtils.isEmptyOrNull(o2.getPostalCode()) ? "" : o2.getPostalCode() + " ";
                city_code = StringUtils.isEmptyOrNull(o2.getCity()) ? "" : o2.getCity();
                String o2Address = new StringBuilder().append(street).append(apartment_number).append(postal_code).append(city_code).toString();

                // An address string is empty only when all four parts are null or empty.
                if (!StringUtils.isEmptyOrNull(o1Address) && !StringUtils.isEmptyOrNull(o2Address)) {
                    return o1Address.toLowerCase().replace("\u0142", "l").compareTo(o2Address.toLowerCase().replace("\u0142", "l"));
                } else if (!StringUtils.isEmptyOrNull(o1Address) && StringUtils.isEmptyOrNull(o2Address)) {
                    return 1;
                } else if (StringUtils.isEmptyOrNull(o1Address) && !StringUtils.isEmptyOrNull(o2Address)) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Builds the same address strings as sortAddressAsc but reverses every branch, so addresses
     * run from high to low and patients with no address go last.
     */
    protected void sortAddressDesc(List<Patient> list) {
        Collections.sort(list, new Comparator<Patient>() {
            @Override
            public int compare(Patient o1, Patient o2) {

                String street = StringUtils.isEmptyOrNull(o1.getStreet()) ? "" : o1.getStreet() + " ";
                String apartment_number = StringUtils.isEmptyOrNull(o1.getApartmentNumber()) ? "" : o1.getApartmentNumber() + " ";
                String postal_code = StringUtils.isEmptyOrNull(o1.getPostalCode()) ? "" : o1.getPostalCode() + " ";
                String city_code = StringUtils.isEmptyOrNull(o1.getCity()) ? "" : o1.getCity();
                String o1Address = new StringBuilder().append(street).append(apartment_number).append(postal_code).append(city_code).toString();

                street = StringUtils.isEmptyOrNull(o2.getStreet()) ? "" : o2.getStreet() + " ";
                apartment_number = StringUtils.isEmptyOrNull(o2.getApartmentNumber()) ? "" : o2.getApartmentNumber() + " ";
                postal_code = StringUtils.isEmptyOrNull(o2.getPostalCode()) ? "" : o2.getPostalCode() + " ";
                city_code = StringUtils.isEmptyOrNull(o2.getCity()) ? "" : o2.getCity();
                String o2Address = new StringBuilder().append(street).append(apartment_number).append(postal_code).append(city_code).toString();

                if (!StringUtils.isEmptyOrNull(o1Address) && !StringUtils.isEmptyOrNull(o2Address)) {
                    return o2Address.toLowerCase().replace("\u0142", "l").compareTo(o1Address.toLowerCase().replace("\u0142", "l"));
                } else if (!StringUtils.isEmptyOrNull(o1Address) && StringUtils.isEmptyOrNull(o2Address)) {
                    return -1;
                } else if (StringUtils.isEmptyOrNull(o1Address) && !StringUtils.isEmptyOrNull(o2Address)) {
                    return 1;
                } else {
                    return 0;
                }

            }
        });
    }

    /**
     * The host must implement five callback interfaces, plus IFragmentBackPressed in the patient
     * build; otherwise a RuntimeException naming the host is thrown. These casts happen before
     * onCreate, which relies on onPersistedData.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof onPersistedData)
            onPersistedData = (onPersistedData) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement onPersistedData");
        if (context instanceof IActionBarListener)
            actionBarListener = (IActionBarListener) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement IActionBarListener");

        if (context instanceof OnLogoutIconInterface)
            logoutIconListener = (OnLogoutIconInterface) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement OnLogoutIconInterface");


        if (context instanceof IHelpInterfaces) {
            iHelpInterfaces = (IHelpInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement IHelpInterfaces");
        }

        if (context instanceof FragmentReplacer)
            onFragmentReplacer = (FragmentReplacer) context;
        else
            throw new RuntimeException(context.toString()
                    + " must implement FragmentReplacer");

        // Outside the patient build this callback is not required and the field stays null.
        if(Finals.APPLICATION_TYPE==EApplicationType.PATIENT) {
            if (context instanceof IFragmentBackPressed)
                iFragmentBackPressed = (IFragmentBackPressed) context;
            else
                throw new RuntimeException(context.toString()
                        + " must implement IFragmentBackPressed");
        }

    }

    /**
     * Clears every host callback. It asks the host to set the logout icon before dropping that
     * reference, so the icon is refreshed whenever the framework detaches a fragment.
     */
    @Override
    public void onDetach() {

        onFragmentReplacer=null;
        iFragmentBackPressed=null;
        onPersistedData = null;
        actionBarListener = null;
        if (logoutIconListener != null)
            logoutIconListener.setLogoutIcon();
        logoutIconListener = null;
        iHelpInterfaces = null;
        super.onDetach();
    }

    /**
     * Overload the framework never calls. It clears the same references but refreshes the logout
     * icon only when the flag is true, and it still runs the framework's onDetach.
     */
    public void onDetach(boolean czyUstawicIkoneWylogowania) {


        onFragmentReplacer=null;
        iFragmentBackPressed=null;
        iHelpInterfaces = null;
        onPersistedData = null;
        actionBarListener = null;
        if (czyUstawicIkoneWylogowania)
            logoutIconListener.setLogoutIcon();
        logoutIconListener = null;


        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.print("DESTROOOOOOOOOOOYYYYYYY");
        // The keyboard is hidden only while the help callback and the fragment's view both still
        // exist.
        if (iHelpInterfaces != null && getView() != null) {
            iHelpInterfaces.hideKeyboard(getView());
        }

        // cancel(false) does not interrupt a background step already running; per AsyncTask rules,
        // onCancelled then runs instead of onPostExecute. A task still PENDING is left as it is.
        if (asyncTaskSynchronize != null && asyncTaskSynchronize.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTaskSynchronize.cancel(false);
        }
        // Both dialogs are dismissed so none stays attached to the activity after the fragment is
        // gone.
        if (pd != null) {
            pd.dismiss();
        }

        if (pdInfo != null) {
            pdInfo.dismiss();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; nothing is written when there is no user, so a
        // restore then leaves userItem to the host lookup.
        if (userItem != null)
            outState.putSerializable("SERIALIZABLE_USER_ITEM", userItem);

    }

    /**
     * Builds the tag format FragmentPagerAdapter gives its pages, so findFragmentByTag can find a
     * pager page. View id 5 and position 1 give "android:switcher:5:1".
     */
    protected String getFragmentTag(int viewPagerId, int fragmentPosition) {
        return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
    }

    /**
     * Counts DeviceStatus rows for the patient with Status 1 whose MeasurementTypes contains the
     * given text anywhere, since % wraps it on both sides: "ECG" matches "ECG,BP". The cursor is
     * closed before the count is returned.
     */
    protected int getCountDevices(String MeasurementTypes, int patientIdSerwer) {
        String Query = "SELECT * from DeviceStatus where PatientId = " + patientIdSerwer + " AND Status =  1 AND MeasurementTypes LIKE ?";
        Cursor cursor = Cache.openDatabase().rawQuery(Query, new String[]{"%" + MeasurementTypes + "%"});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Does nothing once the fragment is detached from its activity. Otherwise it replaces the
     * whole activity content area, adds a back-stack entry named "this", and releases the screen
     * lock 400 ms later through a Handler on the calling thread.
     */
    @Override
    public void replaceToFragmentWithTagIfPossible(Fragment fragment, String tag) {
        if (getActivity() != null) {
            setScreenLock(true);
            getActivity().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment, tag).addToBackStack("this").commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setScreenLock(false);
                }
            }, 400);

        }
    }

    /**
     * Empty by default, so the lock taken in replaceToFragmentWithTagIfPossible has an effect only
     * in subclasses that override this.
     */
    @Override
    public void setScreenLock(boolean lock) {

    }
}
