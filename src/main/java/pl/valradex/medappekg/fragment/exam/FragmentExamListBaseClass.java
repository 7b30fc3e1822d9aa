/*
 * Base fragment for exam lists grouped by day. getDate collects the distinct days on which a table
 * has rows for the current patient (or for PatientId 0), newest first. createNewGroup then loads
 * one day's rows through ActiveAndroid, and subclasses override showExams to rebuild the list from
 * those groups. The fragment registers with EventBus in onCreate and unregisters in onDetach, and
 * its host context must implement ITaskFragmentInterfaces.
 */
package pl.valradex.medappekg.fragment.exam;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.greenrobot.eventbus.EventBus;

import pl.valradex.ecgcore.DimetekHelper.AnimatedExpandableListView;
import pl.valradex.ecgcore.TaskFragments.ITaskFragmentInterfaces;
import pl.valradex.ecgcore.Utils.DateTimeUtils;
import pl.valradex.ecgcore.fragments.AFragmentNoDrawerMain;
import pl.valradex.medappekg.R;

public class FragmentExamListBaseClass<T extends Model> extends AFragmentNoDrawerMain {

    public ITaskFragmentInterfaces iTaskFragmentInterfaces;

    @BindView(R.id.list)
    AnimatedExpandableListView animated_list;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDetach, so the fragment receives events from
        // creation until it is detached.
        EventBus.getDefault().register(this);
    }

    /**
     * Expands each group of the adapter currently set on the list, so it must run after an adapter
     * has been attached.
     */
    protected void expandGroups() {
        for (int i = 0; i < animated_list.getExpandableListAdapter().getGroupCount(); i++) {
            animated_list.expandGroup(i);
        }
    }

    public int getTitleStringRes() {
        return R.string.list;
    }

    /**
     * CreatedDate is read as epoch milliseconds and cut down to a day string. The LinkedHashSet
     * drops repeats but keeps first-seen order, so the DESC sort survives: rows at 10:00 and 08:00
     * on the same day yield one entry, ahead of any earlier day.
     */
    protected ArrayList<String> getDate(String table) {

        final String DATE = "CreatedDate";

        HashSet<String> id = new LinkedHashSet<>();

        String query = "select " + DATE + " from " + table + " where PatientId = "
                + userItem.getIdServera() + " OR PatientId = 0" + " ORDER BY " + DATE + " DESC";

        Cursor result = Cache.openDatabase().rawQuery(query, null);
        if (result.moveToFirst()) {
            do {
                id.add(DateTimeUtils.convertToCustomFormat(new Date(result.getLong(result.getColumnIndexOrThrow(DATE))), "dd.MM.yyyy"));
            } while (result.moveToNext()); //move to next element of the cursor
        }
        result.close();

        return new ArrayList<>(id);
    }

    /**
     * The row is deleted first so that the showExams refresh no longer sees it.
     */
    public void onClickDelete(T someDO) {
        someDO.delete();
        showExams();
    }

    /**
     * Turns a "dd.MM.yyyy" day string into an inclusive range from midnight to one millisecond
     * before the next midnight. For example, day D gives 00:00:00.000 to 23:59:59.999 of D, so
     * each row falls into exactly one day's group. The lower bound is passed as a query argument,
     * and the upper bound is written into the clause.
     */
    protected List<T> createNewGroup(String date, Class<? extends Model> dm) {
        Date d = DateTimeUtils.convertToDate(date, "dd.MM.yyyy");
        Date mindate = DateUtils.truncate(d, Calendar.DAY_OF_MONTH);
        Date maxDate = DateUtils.addDays(mindate, 1);
        maxDate = DateUtils.addMilliseconds(maxDate, -1);

        List<T> someDOs = new Select()
                .from(dm)
                .where("(PatientId = " + userItem.getIdServera()
                        + " OR PatientId = 0)"
                        + "and CreatedDate <= " + maxDate.getTime()
                        + " and CreatedDate >= ?", mindate.getTime())
                .orderBy("CreatedDate DESC")
                .execute();

        return someDOs;
    }

    /**
     * Hook that subclasses override to reload and display the list; it does nothing here.
     */
    protected void showExams() {

    }

    private void showNoData(boolean visible) {
        if (visible) {
            layout_not_data.setVisibility(View.VISIBLE);
        } else {
            layout_not_data.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach when the host cannot receive task callbacks, rather than failing
        // later on first use.
        if (context instanceof ITaskFragmentInterfaces) {
            iTaskFragmentInterfaces = (ITaskFragmentInterfaces) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ITaskFragmentInterfaces");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the detached fragment does not hold on to it.
        iTaskFragmentInterfaces = null;
        EventBus.getDefault().unregister(this);
    }

}
