/*
 * Tells the server that an exam was opened or closed. When there is no network, or the call fails
 * with anything but 401, the exam id is saved in the doctor's locally stored opened-exams list
 * instead. The last examId and isOpen are kept in fields so onCreate or openExam can replay the
 * call.
 */
package pl.valradex.ecgcore.TaskFragments;

import android.os.Bundle;

import com.example.Models.Doctor;
import com.example.Models.ExamDO;

import java.util.List;

import pl.valradex.ecgcore.InterfaceApi.onExamApi;
import pl.valradex.ecgcore.MyApplication;
import pl.valradex.ecgcore.Utils.ECGUtils;
import pl.valradex.ecgcore.enums.EApiType;
import pl.valradex.ecgcore.model.UserItem;
import pl.valradex.ecgcore.services.STokenServices;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class TaskFragmentExam extends ATaskFragment {

    private onExamApi services;

    /**
     * Zero means no pending request; onCreate replays the call only for a nonzero id.
     */
    int examId;
    boolean isOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        services = retrofit.create(onExamApi.class);
        // A call made before onCreate found services null and sent nothing; this repeats it now
        // that the API exists.
        if (examId != 0)
            setExamOpen(userItem, examId, isOpen);
    }

    @Override
    public void start(UserItem userItem) {

    }

    public synchronized void setExamOpen(UserItem user, final int examId, final boolean isOpen) {
        // Keeps a user that is already set; the argument is used only when none is set yet.
        if (userItem == null)
            userItem = user;
        this.examId = examId;
        this.isOpen = isOpen;
        if (userItem != null && services != null) {
            if (ECGUtils.IsNetwork(MyApplication.getContext(), userItem)) {
                services.onExamOpen(STokenServices.getByUserIdTokene(userItem.getIdServera()).getToken(), examId, isOpen)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.newThread())
                        .subscribe(new Subscriber<ExamDO>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    if (((HttpException) e).code() == 401) {
                                        if (onTokenInterface != null)
                                            onTokenInterface.onStartRefreshToken(EApiType.ExamOpened);
                                    } else
                                        addExam(examId);
                                } catch (ClassCastException exception) {
                                    addExam(examId);
                                }
                            }

                            @Override
                            public void onNext(ExamDO examDO) {

                            }
                        });
            } else
                addExam(examId);
        }
    }

    public void addExam(int examId) {
        Doctor doctor = Doctor.getFromDatabase(userItem.getIdServera());
        // Appends without checking for duplicates, so a repeated failure for the same exam adds
        // its id again.
        List<Integer> list = doctor.getOpenedExams();
        list.add(examId);
        doctor.setOpenedExams(list);
        doctor.save();
    }

    public void openExam() {
        setExamOpen(userItem, examId, isOpen);
    }

}
