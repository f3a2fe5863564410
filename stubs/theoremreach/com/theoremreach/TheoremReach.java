package theoremreach.com.theoremreach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import standin.StandInScreen;

/**
 * Stand-in for the TheoremReach SDK's TheoremReach: the instance made by the init call, which has a
 * survey available when given a user id and shows its reward center as the stand-in screen.
 */
public class TheoremReach {
    private static TheoremReach instance;
    private final String userId;
    private final Context context;

    private TheoremReach(String userId, Context context) {
        this.userId = userId;
        this.context = context;
    }

    public static TheoremReach initWithApiKeyAndUserIdAndActivityContext(String apiKey, String userId, Activity activity) {
        instance = new TheoremReach(userId, activity.getApplicationContext());
        return instance;
    }

    /** The instance made by the init call; null before it. */
    public static TheoremReach getInstance() {
        return instance;
    }

    public boolean isSurveyAvailable() {
        return userId != null && !userId.isEmpty();
    }

    public void showRewardCenter() {
        context.startActivity(StandInScreen.intent(context, "TheoremReach reward center for user " + userId, null)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onPause() {
        // the stand-in has nothing to pause
    }

    public void onResume(Activity activity) {
        // nor anything to resume
    }
}
