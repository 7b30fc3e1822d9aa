/*
 * Stores one auth Token row per user id with ActiveAndroid and hands it to callers that build
 * authenticated requests. OnTokenInterface declares start and end callbacks, in pairs, for
 * refreshing a token around each kind of request.
 */
package pl.valradex.ecgcore.services;

import com.activeandroid.query.Select;
import com.example.Models.AccessResponse;
import com.example.Models.ChangePassword;
import com.example.Models.Order;
import com.example.Models.Patient;
import com.example.Models.Token;

import pl.valradex.ecgcore.enums.EApiType;

public class STokenServices {

    /**
     * The lookup never returns null; when no row is stored it hands back a new Token for this
     * user, which the first branch fills and saves.
     */
    public static final void saveToken(AccessResponse accessResponse, int userId){//please invoke this from bacground thread
        final Token token = getByUserIdTokene(userId);

        if(token != null){
            token.setToken(accessResponse.getToken());
            token.save();
        }else{
            Token token1 = new Token();
            token1.setToken(accessResponse.getToken());
            token1.setUserId(userId);
            token1.save();
        }
    }

    /**
     * Returns a Token with an empty string when none is stored, so callers always get an object
     * and an empty token makes the server's auth check fail.
     */
    public static Token getByUserIdTokene(int userId){//please invoke this from bacground thread
        Token token =  new Select().from(Token.class).where("UserId =?", userId).executeSingle();
        if(token == null){
            return new Token(userId, "");
        }else{
            return token;
        }
    }



    /**
     * Each start callback has a matching end callback that takes the same arguments, so a caller
     * can resume the same request after the refresh.
     */
    public interface OnTokenInterface{
        void onStartRefreshToken(EApiType api);
        void onEndRefreshToken(EApiType api);
        void onStartRefreshTokenPatient(EApiType api, Patient patient);
        void onEndRefreshTokenPatient(EApiType api, Patient patient);
        void onStartRefreshTokenStatisticOrder(EApiType api, int statisticId, int orderId);
        void onEndRefreshTokenStatisticOrder(EApiType api, int statisticId, int orderId);
        void onStartRefreshTokenOrder(EApiType api, Order order);
        void onEndRefreshTokenOrder(EApiType api, Order order);
        void onStartRefreshTokenValue(EApiType apiType, int param);
        void onEndRefreshTokenValue(EApiType apiType, int param);
        void onStartRefreshTokenChangePassPatient(EApiType apiType, ChangePassword userItem);
        void onEndRefreshTokenChangePassPatient(EApiType apiType, ChangePassword userItem);
    }
}
