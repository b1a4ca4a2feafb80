/*
 * A compound view that inflates the agreement layout into itself, underlines the user-agreement
 * and privacy-policy phrases in its label, and attaches an AgreementSpan to each phrase. The
 * checkbox is looked up in onFinishInflate, so getCheckedStatus and setOnCheckedChangeListener
 * only work after inflation has finished. The context passed to the constructor is kept and handed
 * to both spans.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.view.AgreementSpan;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class UserAgreementView extends LinearLayout {

    private Context context;
    private View rootView;
    private CheckBox policyCheckBox;

    /**
     * Inflating with attachToRoot true adds the layout's views under this LinearLayout, so
     * rootView.findViewById searches this view's children.
     */
    public UserAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater xmlLayoutInflater = LayoutInflater.from(context);
        if (xmlLayoutInflater instanceof LayoutInflater) {
            rootView = XMLParseInstrumentation.inflate(xmlLayoutInflater, R.layout.user_agreement_layout, this, true);
        } else {
            rootView = xmlLayoutInflater.inflate(R.layout.user_agreement_layout, this, true);
        }

        this.context = context;
    }

    private void setAgreementLinks(TextView tv, String text) {
        String agreements = getResources().getString(R.string.user_agreements);
        String policy = getResources().getString(R.string.privacy_policies);
        // LinkMovementMethod is what lets spans in the text receive taps; it is set even when the
        // early return skips the spans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        int agreementIndex = text.indexOf(agreements);
        int agreementLength = agreements.length();
        int policyIndex = text.indexOf(policy);
        int policyLength = policy.length();
        if (agreementIndex < 0 || policyIndex < 0) {
            return;
        }

        AgreementSpan agreementSpan = new AgreementSpan(context, AgreementSpan.TYPE_USER_AGREEMENT);
        // With INCLUSIVE_EXCLUSIVE, text inserted at a span's start would join it; the privacy
        // span's EXCLUSIVE_EXCLUSIVE flag would not. This only matters if the label's text is
        // edited after it is set.
        sb.setSpan(agreementSpan, agreementIndex, agreementIndex + agreementLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AgreementSpan policySpan = new AgreementSpan(context, AgreementSpan.TYPE_PRIVACY_POLICY);
        sb.setSpan(policySpan, policyIndex, policyIndex + policyLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new UnderlineSpan(), agreementIndex, agreementIndex + agreementLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(new UnderlineSpan(), policyIndex, policyIndex + policyLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(sb);
    }

    /**
     * policyCheckBox is null until onFinishInflate runs, so calling this before then throws.
     */
    public boolean getCheckedStatus() {
        return policyCheckBox.isChecked();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        TextView policyLabel = (TextView) rootView.findViewById(R.id.account_regist_policy_label_link);
        String linkText = getResources().getString(R.string.account_regist_policy_label_link);
        setAgreementLinks(policyLabel, linkText);
        policyCheckBox = (CheckBox) rootView.findViewById(R.id.account_regist_policy_checkbox);

    }

    /**
     * If the checkbox has not been found yet, the listener is dropped and nothing is reported to
     * the caller.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (policyCheckBox != null) {
            policyCheckBox.setOnCheckedChangeListener(listener);
        }
    }
}
