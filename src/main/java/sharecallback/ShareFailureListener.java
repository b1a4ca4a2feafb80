package sharecallback;

/** Told when sharing could not be done; callers that do not care leave it empty. */
public interface ShareFailureListener {

    default void onShareFailed(String message) {
    }
}
