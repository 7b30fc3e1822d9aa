package pl.valradex.ecgcore.services;

/**
 * Single application-wide instance shared by the main activity and the readings task fragment.
 */
public class SApiService {
    private static SApiService instance;

    private SApiService() {
    }

    /**
     * synchronized so two threads asking first still share one instance.
     */
    public static synchronized SApiService getInstance() {
        if (instance == null) {
            instance = new SApiService();
        }
        return instance;
    }
}
