/*
 * Shows a screen where the user picks one to five stars and writes a comment for one app version,
 * then submits it through CommentPresenter. onCreate reads the intent extras and builds the
 * presenter before initViews binds the widgets and asks the presenter for any existing comment.
 * The presenter answers through the CommentView2 callbacks: setCurrentComment pre-fills an earlier
 * rating and text, and onLoadSuccess or onLoadError show a toast and close the screen.
 * selectedStars, originalStars and originalComment are the state the confirm click compares before
 * it submits.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import views.CommentView2;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.CommentPresenter;
import cn.dradaria.lorlavio.view.LenLimitedEditText;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import java.util.HashMap;

import app.device.Logger;
import helper.StringUtils2;
import k2.ViewUtils2;

@Instrumented
public class CommentActivity extends BaseFragmentActivity<CommentPresenter> implements
        CommentView2 {

    private TextView titleText;
    private CheckBox starCheckBox1;
    private CheckBox starCheckBox2;
    private CheckBox starCheckBox3;
    private CheckBox starCheckBox4;
    private CheckBox starCheckBox5;
    private Button confirmButton;
    /**
     * Version whose comment is loaded and submitted. It stays 0 when the intent has no "versionId"
     * extra, and setCurrentComment pre-fills only a comment whose version equals it.
     */
    private int versionId = 0;
    private String packageName;
    private String appName;
    private LenLimitedEditText commentEdit;
    private int appId;
    private ImageView closeButton;
    private int isAd;
    /**
     * Comment text and star count reported through setCurrentComment. The stars are only ever set
     * to a value in 1..5, and both fields stay null and 0 when nothing valid was reported.
     */
    private String originalComment;
    private int originalStars;
    private TextView starText, starInstructionText, starDescriptionText;
    private RelativeLayout starTextLayout;
    /**
     * Star count last applied by updateStarCheckBoxes. It is 0 until a star is chosen, and the
     * confirm button stays disabled until then.
     */
    private int selectedStars;

    /**
     * Binds every widget, routes clicks to onClick, and starts with confirm disabled and a prompt
     * to pick stars, so nothing can be sent with zero stars. The last step asks the presenter for
     * an existing comment, whose answer arrives in setCurrentComment. The presenter must already
     * exist, so readIntentExtras has to run first.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.comment_title);
        titleText.setText(appName);
        closeButton = (ImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        starText = (TextView) findViewById(R.id.star_text);
        starInstructionText = (TextView) findViewById(R.id.txt_star_inst);
        starTextLayout = (RelativeLayout) findViewById(R.id.re_star_text);
        starDescriptionText = (TextView) findViewById(R.id.star_description_text);
        commentEdit = (LenLimitedEditText) findViewById(R.id.comment_edit);
        starCheckBox1 = (CheckBox) findViewById(R.id.star1);
        starCheckBox1.setOnClickListener(this);
        starCheckBox2 = (CheckBox) findViewById(R.id.star2);
        starCheckBox2.setOnClickListener(this);
        starCheckBox3 = (CheckBox) findViewById(R.id.star3);
        starCheckBox3.setOnClickListener(this);
        starCheckBox4 = (CheckBox) findViewById(R.id.star4);
        starCheckBox4.setOnClickListener(this);
        starCheckBox5 = (CheckBox) findViewById(R.id.star5);
        starCheckBox5.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.comment_confirm);
        confirmButton.setOnClickListener(this);
        ViewUtils2.setEnabled(confirmButton, false);
        starText.setText(getString(R.string.select_stars_first));
        presenter.loadComment(versionId);
    }

    /**
     * Applies a star count from a click or a reloaded comment. Out-of-range values such as 0 or 6
     * are ignored and nothing changes. Otherwise it checks the boxes, enables confirm, swaps the
     * instruction text for the star layout, and shows the number with its description; for
     * example, 3 shows "3" with three_star_description. The null checks skip widgets that are not
     * yet bound.
     */
    private void setStarRating(int starCount) {
        if (starCount < 1 || starCount > 5) {
            return;
        }

        updateStarCheckBoxes(starCount);

        if (confirmButton != null) {
            ViewUtils2.setEnabled(confirmButton, true);
        }
        if (starInstructionText != null) {
            starInstructionText.setVisibility(View.GONE);
        }
        if (starTextLayout != null) {
            starTextLayout.setVisibility(View.VISIBLE);
        }
        if (starText != null) {
            starText.setText(String.valueOf(starCount));
        }
        if (starDescriptionText != null) {
            starDescriptionText.setText(getStarDescription(starCount));
        }
    }

    /**
     * The count is recorded before the null check, so selectedStars is updated even when the boxes
     * are unbound. Box n is checked when n <= starCount: for example, 3 checks boxes 1 to 3 and
     * clears 4 and 5, so picking a lower rating unticks the higher boxes.
     */
    private void updateStarCheckBoxes(int starCount) {
        selectedStars = starCount;
        if (starCheckBox1 == null || starCheckBox2 == null || starCheckBox3 == null
                || starCheckBox4 == null || starCheckBox5 == null) {
            return;
        }

        starCheckBox1.setChecked(starCount >= 1);
        starCheckBox2.setChecked(starCount >= 2);
        starCheckBox3.setChecked(starCount >= 3);
        starCheckBox4.setChecked(starCount >= 4);
        starCheckBox5.setChecked(starCount == 5);
    }

    /**
     * Reports the comment to Analytics with the ad flag, version id, app id and current user id,
     * tagged with the same fixed page source for both source fields.
     */
    private void sendPageStatistics() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("isAd", isAd);
        params.put("softItemId", versionId);
        params.put("softId", appId);
        params.put("uId", AccountManager2.getInstance().getUserId());
        Analytics.putPageSource(params, "\u8be6\u60c5\u9875",
                "\u8be6\u60c5\u9875");
        Analytics.reportComment(params);
    }

    /**
     * Maps 1..5 to their string resources; any other count yields an empty string.
     */
    private String getStarDescription(int starCount) {
        switch (starCount) {
            case 1:
                return getString(R.string.one_star_description);
            case 2:
                return getString(R.string.two_star_description);
            case 3:
                return getString(R.string.three_star_description);
            case 4:
                return getString(R.string.four_star_description);
            case 5:
                return getString(R.string.five_star_description);
            default:
                return "";
        }
    }

    /**
     * Missing int extras fall back to 0 and missing string extras to null; appName later becomes
     * the title text. The presenter is created and initialised here, before initViews uses it.
     */
    private void readIntentExtras() {
        versionId = getIntent().getIntExtra("versionId", 0);
        isAd = getIntent().getIntExtra("isAd", 0);
        appId = getIntent().getIntExtra("appId", 0);
        packageName = getIntent().getStringExtra("packageName");
        appName = getIntent().getStringExtra("appName");
        presenter = new CommentPresenter(this);
        presenter.init();
    }

    /**
     * Calls super first, then tells the tracing agent the activity has finished.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void reportActive(Object extra) {

    }

    /**
     * Each star box sets that many stars, close finishes, and confirm either submits or closes.
     * Every path runs between the click-tracing enter and end calls.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        super.onClick(v);
        switch (v.getId()) {
            case R.id.star1:
                setStarRating(1);
                break;
            case R.id.star2:
                setStarRating(2);
                break;
            case R.id.star3:
                setStarRating(3);
                break;
            case R.id.star4:
                setStarRating(4);
                break;
            case R.id.star5:
                setStarRating(5);
                break;
            case R.id.close:
                finish();
                break;
            case R.id.comment_confirm:
                // Stays true unless all three nested checks pass: non-empty edit text equal to
                // originalComment, originalStars in 1..5, and selectedStars equal to it. When all
                // three pass, the screen shows the success toast and closes without calling the
                // presenter.
                boolean shouldSubmit = true;
                //判断commentEdit和originalComment是否相同
                if (!TextUtils.isEmpty(commentEdit.getText()) && !TextUtils.isEmpty(originalComment) && commentEdit.getText().equals(originalComment)) {
                    //判断originalStars是否有效
                    if (originalStars > 0 && originalStars < 6) {
                        //判断selectedStars和originalStars是否相同
                        if (selectedStars == originalStars) {
                            Logger.info("CommentListPresenter", "comfir comment, not modify");
                            ToastUtils.show(AppContext.getInstance()
                                    .getString(R.string.comment_suc), Toast.LENGTH_SHORT);
                            finish();
                            shouldSubmit = false;
                        }

                    }
                }
                // Sends the raw edit text with the selected stars, and the result comes back
                // through onLoadSuccess or onLoadError. Statistics are reported as soon as the
                // request starts, not after it succeeds.
                if (shouldSubmit) {
                    presenter.prepareComment(versionId, packageName,
                            commentEdit.getText(), selectedStars);
                    sendPageStatistics();
                }
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Tracing brackets the layout inflation and all setup, so the agent times them together.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        readIntentExtras();
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onDataLoading() {
        // nothing to do
    }

    /**
     * Any failure from the presenter shows a generic failure toast and closes the screen; msg
     * itself is not shown.
     */
    @Override
    public void onLoadError(String msg) {
        ToastUtils.show(AppContext.getInstance().getString(R.string.comment_fail), Toast.LENGTH_SHORT);
        finish();
    }

    @Override
    public void onLoadSuccess() {
        ToastUtils.show(AppContext.getInstance().getString(R.string.comment_suc),
                Toast.LENGTH_SHORT);
        finish();
    }

    /**
     * Each lifecycle override wraps its super call in paired trace calls; onStop reports only
     * after super returns.
     */
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Changes only clickability; the enabled state set by setStarRating is left as it is.
     */
    @Override
    public void setCommentButtonClickable(boolean clickable) {
        confirmButton.setClickable(clickable);
    }

    /**
     * Callback from loadComment. It rejects empty content, negative versions and scores outside
     * 1..5. Any valid comment is stored as the baseline for the confirm check, but stars and text
     * are filled in only when the comment matches this screen's version and the signed-in user.
     * For example, version 7 from user 42 fills in only if versionId is 7 and the current user id
     * is 42.
     */
    @Override
    public void setCurrentComment(int versionId, int myId,
                                  int myScore, String content) {

        Logger.debug("CommentActivity", "setCurrentComment(" + versionId + ","
                + myId + "," + myScore + "," + content + ")");
        if (TextUtils.isEmpty(content) || versionId < 0 || myScore < 1
                || myScore > 5) {
            return;
        }
        originalStars = myScore;
        originalComment = content;
        int myUserId = AccountManager2.getInstance().getUserId();
        //判断是否为当前版本同一个人的评论
        if (this.versionId == versionId && myUserId == myId) {
            setStarRating(myScore);
            if (commentEdit != null) {
                // The stored content is encoded; only the decoded text goes into the edit box.
                String realComment = StringUtils2.decodeText(content);
                commentEdit.setText(realComment);
            }
        }
    }
}
