/*
 * Collects a feedback report, which is a question text, an optional contact and optional
 * screenshots, and submits it. The question type comes in through the INTENT_ID extra. It chooses
 * which help entries populateQaSection shows and is sent with the report. Picking an image first
 * needs storage permission; the permission result comes back as an EventBus event, which is why
 * onCreate registers and onDestroy unregisters. Chosen images are turned into file paths on a
 * background task and collected in imagePaths. After the server accepts the text, the success
 * callback uploads those paths against the id the server returned.
 */
package cn.dradaria.lorlavio.feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.request.ApiClient;
import app.request.ResponseCallback;
import app.request.WeakResponseCallback;

import app.config2.IntHolder;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.PermissionEvent;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.QuestionItemView;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;
import app.util2.NeoImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import permission.PermissionUtils;

import task.BackgroundTask;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * 意见反馈
 */
@Instrumented
public class FeedbackInputActivity extends BaseFragmentActivity {

    /**
     * Extra key for the int question type that onCreate reads; a missing extra gives -1.
     */
    public static final String INTENT_ID = "intent_id";

    /**
     * Stays -1 when the extra is absent, which sends populateQaSection to its default branch and
     * hides the help section.
     */
    private int questionType = -1;
    private EditText questionInput;
    private TableRow imageRow;
    private ImageView addImageButton;
    private EditText contactInput;
    private Button submitButton;
    private View submitShadow;
    /**
     * File paths of the screenshots whose lookup has finished, in the order they completed. It is
     * changed only on the UI thread: paths are added after lookup and removed by the delete
     * button.
     */
    private List<String> imagePaths;

    /**
     * Treats the package as installed only when AppUtils returns its PackageInfo; the
     * NameNotFoundException path leaves it null, so the answer is false.
     */
    private boolean isQqInstalled() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppUtils.getPackageInfo("com.tencent.mobileqq");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Each handled type clears qaLayout and leaves one last title/content item for the shared code
     * after the switch to add. Type 3 adds two items inside its case first, so it ends with three.
     * The same questionItems list object goes to every item's setViews, and it grows as each item
     * is appended. Any other type, including -1, hides the whole qaAllLayout and returns without
     * touching qaLayout.
     */
    private void populateQaSection(LinearLayout qaLayout, int questionType, LinearLayout qaAllLayout) {
        QuestionItemView itemView;
        String question, answer;
        List<QuestionItemView> questionItems = new ArrayList<>();
        switch (questionType) {
            case 1:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_1_1_t);
                answer = getString(R.string.str_feedback_1_1_c);
                break;
            case 3:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_3_1_t);
                answer = getString(R.string.str_feedback_3_1_c);
                itemView.setTitle(question);
                itemView.setContent(answer);
                questionItems.add(itemView);
                itemView.setViews(questionItems);
                qaLayout.addView(itemView);

                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_3_2_t);
                answer = getString(R.string.str_feedback_3_2_c);
                itemView.setTitle(question);
                itemView.setContent(answer);
                questionItems.add(itemView);
                itemView.setViews(questionItems);
                qaLayout.addView(itemView);

                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_3_3_t);
                answer = getString(R.string.str_feedback_3_3_c);
                break;
            case 4:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_4_1_t);
                answer = getString(R.string.str_feedback_4_1_c);
                break;
            case 7:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_7_1_t);
                answer = getString(R.string.str_feedback_7_1_c);
                break;
            case 9:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_9_1_t);
                answer = getString(R.string.str_feedback_9_1_c);
                break;
            case 11:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_11_1_t);
                answer = getString(R.string.str_feedback_11_1_c);
                break;
            case 12:
                qaLayout.removeAllViews();
                itemView = new QuestionItemView(getApplicationContext());
                question = getString(R.string.str_feedback_12_2_t);
                answer = getString(R.string.str_feedback_12_2_c);
                break;
            // Unknown types hide the container instead of leaving an empty help block.
            default:
                qaAllLayout.setVisibility(View.GONE);
                return;
        }
        // This shared tail adds the item prepared by whichever case broke out of the switch.
        itemView.setTitle(question);
        itemView.setContent(answer);
        questionItems.add(itemView);
        itemView.setViews(questionItems);
        qaLayout.addView(itemView);
    }

    /**
     * An empty contact is rejected here, but the submit handler calls this only for a non-empty
     * contact, so an empty contact is still allowed.
     */
    private boolean isValidContact(String contact) {
        if (TextUtils.isEmpty(contact)) {
            return false;
        }
        return isValidEmail(contact) || isValidPhone(contact);
    }

    /**
     * The caller passes trimmed text. It must be 4 to 400 characters long: "abcd" passes, "abc"
     * fails, and 401 characters fail.
     */
    private boolean isValidContent(String content) {
        return !TextUtils.isEmpty(content) && content.length() >= 4 && content.length() <= 400;
    }

    private boolean isValidEmail(String email) {
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Matches 11-character strings that start with '1', such as "13812345678": '1', then '3' from
     * the class, then '8', then the eight digits "12345678".
     */
    private boolean isValidPhone(String phone) {
        String check = "^(1[3,4,5,6,7,8,9][0-9]\\d{8}$)";
        Pattern p = Pattern.compile(check);
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    private void pickImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Sends this activity's tag as the requester so that onRequestPermissionsReturn can pick out
     * its own answer.
     */
    private void requestPermission() {
        PermissionUtils.requestStoragePermission(tag);
    }

    //加上注解声明 Eventbus this object is register
    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dradaria.lorlavio.RunningPermissionAction")
    private void onRequestPermissionsReturn(PermissionEvent event) {
        AppLogger.debugFormatted(tag, "onRequestPermissionsReturn");
        // Permission events for other requesters are ignored, so a grant made on another screen
        // does not open the picker here.
        if (event != null && (TextUtils.equals(event.getRequester(), tag))) {
            AppLogger.debugFormatted(tag, "onRequestPermissionsReturn permission "
                    + event.getPermission() + " result " + event.getResult());
            // Only storage results act: a grant goes straight on to picking an image, a decline
            // shows a toast, and any other result does nothing.
            if (event.isStorageRequest()) {
                if (event.isGranted()) {
                    pickImage();
                } else if (event.isDeclined()) {
                    ToastUtils.show(R.string.decline_permission, Toast.LENGTH_SHORT);
                }
            }
        }

    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    /**
     * Reads the DATA column of the first row for the returned Uri and closes the cursor in
     * finally. Exceptions are not caught here; the background task in onActivityResult catches
     * them and removes the thumbnail.
     */
    public String getImagePath(Intent data) {
        Uri selectedImage = data.getData();
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            return picturePath;
        } finally {
            cursor.close();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only request code 1 from pickImage is handled; every result still reaches super at the
        // end.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                LayoutInflater inflater = LayoutInflater.from(this);
                // The thumbnail view is added to the row at once, but its path and tag are filled
                // in after a background lookup.
                final View itemView = XMLParseInstrumentation.inflate(inflater, R.layout.feedback_image_item, null);
                final ImageView screenshot = (ImageView) itemView.findViewById(R.id.img_screenshot);
                ImageView deleteButton = (ImageView) itemView.findViewById(R.id.img_delete);
                BackgroundTask task = new BackgroundTask(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // The cursor query runs off the main thread. The list update and the
                            // image display are posted back to the UI thread.
                            final String imagePath = getImagePath(data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The delete button may have removed the thumbnail before the
                                    // lookup finished, and then the path is dropped rather than
                                    // added. This posted task cannot run before onActivityResult
                                    // finishes addView, because both run on the UI thread.
                                    if (itemView.getParent() == null) {
                                        return;
                                    }
                                    imagePaths.add(imagePath);
                                    // The tag is what the delete button reads to remove the
                                    // matching entry from imagePaths.
                                    itemView.setTag(imagePath);
                                    AppLogger.debugFormatted("FeedbackInputActivity", "filePath=" + imagePath);
                                    float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_5_dp);
                                    NeoImageLoader.getInstance().displayImageWithOptions("file://" + imagePath, screenshot,
                                            CommonUtils.getRoundedImageOptions(radius, radius, radius, radius));
                                }
                            });
                        } catch (Exception e) {
                            // On any failure the thumbnail row is removed, and no path is added to
                            // imagePaths.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageRow.removeView(itemView);
                                }
                            });
                        }
                    }
                });
                task.start();
                deleteButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, FeedbackInputActivity.class);
                        // A delete pressed before the lookup finished finds a null tag, so no path
                        // is removed; the parent check above then keeps the path from being added
                        // later.
                        String imagePath = (String) itemView.getTag();
                        imagePaths.remove(imagePath);
                        imageRow.removeView(itemView);
                        MethodInfo.onClickEventEnd();
                    }

                });
                // The view is added right away so it shows while the path is being resolved.
                imageRow.addView(itemView);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_input);
        Intent intent = getIntent();
        // With no intent the activity finishes, nothing is registered and no field is set.
        if (intent == null) {
            finish();
        } else {
            // Registering here lets onRequestPermissionsReturn receive results; onDestroy
            // unregisters.
            EventBus.getDefault().register(this);
            questionType = intent.getIntExtra(INTENT_ID, -1);
            setTitleResource(R.string.feedback);
            LinearLayout qaLayout = (LinearLayout) findViewById(R.id.id_qa);
            LinearLayout qaAllLayout = (LinearLayout) findViewById(R.id.id_qa_all);
            populateQaSection(qaLayout, questionType, qaAllLayout);

            TextView qqText = (TextView) findViewById(R.id.feedback_qq);
            String content = getString(R.string.qq_str);
            SpannableStringBuilder spannable = new SpannableStringBuilder(content);
            // Makes the text from index 14 to the end clickable, so the qa_str resource must be at
            // least 14 characters long. If the package is present, a click opens the web address
            // with a VIEW intent. Otherwise it sends a market intent limited to the package given
            // in setPackage. A missing market handler is only logged; any other exception shows
            // the install-tip toast.
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        if (isQqInstalled()) {
                            startActivity(new Intent("android.intent.action.VIEW")
                                    .setData(Uri.parse("http://wpa.b.qq.com/cgi/wpa.php?ln=1&key=XzkzODE4OTM2OF80ODY1OTNfNDAwNzAwNjYwMF8yXw")));
                        } else {
                            Uri uri = Uri.parse("market://details?id=com.tencent.mobileqq");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.setPackage("cn.dradaria.lorlavio");
                            try {
                                startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                AppLogger.infoFormatted(tag, "qq activityNotFound");
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.show(R.string.share_install_qq_tips, Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.color_main));
                }
            }, 14, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            qqText.setText(spannable);
            qqText.setMovementMethod(LinkMovementMethod.getInstance());

            RelativeLayout searchButton = (RelativeLayout) findViewById(R.id.search_button_layout);
            searchButton.setVisibility(View.GONE);

            imagePaths = new ArrayList<String>();
            questionInput = (EditText) findViewById(R.id.question);
            imageRow = (TableRow) findViewById(R.id.img_row);
            addImageButton = (ImageView) findViewById(R.id.img_add);
            addImageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, FeedbackInputActivity.class);
                    // Without storage permission a click only sends the request; the picker opens
                    // later from the permission event once it is granted.
                    if (!PermissionUtils.hasStoragePermission(AppContext.getInstance())) {
                        requestPermission();
                    } else {
                        pickImage();
                    }
                    MethodInfo.onClickEventEnd();
                }

            });
            contactInput = (EditText) findViewById(R.id.contact);
            submitButton = (Button) findViewById(R.id.submit);
            // Forced dark mode is turned off for the button and its shadow, so their colours stay
            // as designed.
            DarkModeUtils.setForceDarkAllowed(submitButton, false);
            submitShadow = findViewById(R.id.submit_shadow);
            DarkModeUtils.setForceDarkAllowed(submitShadow, false);
            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, FeedbackInputActivity.class);
                    // The checks run in order: network, then empty question, then length, then
                    // contact format only if a contact was entered. Each early return calls
                    // onClickEventEnd to pair the earlier onClickEventEnter, and it skips the
                    // click report at the end.
                    if (CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                        String content = questionInput.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(R.string.question_cannot_empty, Toast.LENGTH_SHORT);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        if (!isValidContent(content)) {
                            ToastUtils.show(R.string.content_length_out_of_limit, Toast.LENGTH_SHORT);
                            MethodInfo.onClickEventEnd();
                            return;
                        }
                        String contact = contactInput.getText().toString().trim();
                        if (!TextUtils.isEmpty(contact)) {
                            if (!isValidContact(contact)) {
                                ToastUtils.show(R.string.invalid_contact_format, Toast.LENGTH_SHORT);
                                MethodInfo.onClickEventEnd();
                                return;
                            }
                        }

                        // The response goes through a WeakResponseCallback that holds this
                        // activity.
                        ApiClient.getInstance().submitFeedback(content, contact,
                                questionType, new WeakResponseCallback<IntHolder, FeedbackInputActivity>(FeedbackInputActivity.this,
                                new ResponseCallback<IntHolder>() {

                                    @Override
                                    public void onFailure(AppException exception, String message) {
                                        ToastUtils.show(R.string.feedback_failed, Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onSuccess(IntHolder t, String message) {
                                        // Images are uploaded only after the text is accepted,
                                        // each tied to the id in the returned IntHolder. The
                                        // uploads get a null callback, and the activity finishes
                                        // right after starting them without waiting.
                                        for (String filePath : imagePaths) {
                                            ApiClient.getInstance().uploadFeedbackImage(filePath, t.getValue(), null);
                                        }

                                        ToastUtils.show(R.string.feedback_success, Toast.LENGTH_SHORT);
                                        finish();
                                    }

                                }));

                    } else {
                        ToastUtils.show(R.string.network_disable, Toast.LENGTH_SHORT);
                    }
                    // This click report runs after a submission starts or after the
                    // network-unavailable toast, but not after a validation failure.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("where", "意见反馈");
                    DataAccessManager.reportClick(map);
                    MethodInfo.onClickEventEnd();
                }

            });

            questionInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    // The button is enabled whenever the trimmed text is non-empty. The length and
                    // contact checks still run on click.
                    String content = s.toString().trim();
                    submitButton.setEnabled(!TextUtils.isEmpty(content));
                    // The shadow follows the button's enabled state only on devices where
                    // DeviceUtils reports shadow support.
                    if (DeviceUtils.isShadowSupported()) {
                        if (submitShadow != null) {
                            submitShadow.setVisibility((!TextUtils.isEmpty(content) ? View.VISIBLE : View.GONE));
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate, so events stop reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        // Like the other lifecycle overrides, this wraps the super call between a start and an end
        // ActivityInfo trace using the class name.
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
        // The stop trace runs after super and, unlike the others, takes no class name.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
