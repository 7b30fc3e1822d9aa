/*
 * Sets the opened flag of one exam: the id fills the path, the boolean goes out as value, and the
 * updated ExamDO arrives through an rx Observable.
 */
package pl.valradex.ecgcore.InterfaceApi;

import com.example.Models.ExamDO;

import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface onExamApi {

    @PUT("Exam/{examId}/Opened")
    Observable<ExamDO> onExamOpen(@Header("Authorization") String Authorization,
                                  @Path("examId")int examid,
                                  @Query("value") boolean value);
}
