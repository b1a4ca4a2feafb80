/*
 * Shows up to six selectable topic tags floating around a star-and-orbit picture, and reports
 * which ones are checked. onCreateView inflates the layout, registers with EventBus, collects the
 * six tag views and builds looping drift animators for the star and orbit images. When a
 * TopicModel is posted under "guide_page_content", showGuidePageContent names and reveals one tag
 * view per program, pre-checks the first two, adds each tag's animators and starts them all
 * together. Each check change posts the current comma-joined selection, and getSelectedTagNames
 * builds that same string on demand. onDestroy unregisters and cancels the animation.
 */
package cn.dradaria.lorlavio.ui.start;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.ProgramBean;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.GuideAppPresenter;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.guide.GuideTagView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import app.device.Logger;

import program.ProgramItem;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * guide page fragment
 *
 */
@Instrumented
public class GuideTagFragment extends BaseFragment<GuideAppPresenter> {

    private ImageView starImage;

    private ImageView orbitImage;

    /**
     * Shared list: initStarAnimations creates it with three entries and bindTagAnimation appends
     * to it, so it must exist before showGuidePageContent runs.
     */
    private List<Animator> animators;

    /**
     * Holds the six tag views in id order; index i shows program i of programList.
     */
    private List<GuideTagView> tagViews;

    /**
     * Null until content arrives, and while null getSelectedTagNames returns an empty string.
     */
    private List<ProgramItem> programList;

    private AnimatorSet animatorSet;

    /**
     * Adds one or two drift animators per tag id. animatorY is set in every listed case and
     * appended after the switch, while animatorX is appended inside the cases that build it.
     * Unknown ids return before adding anything. With six tags this adds 2+2+1+2+1+2 = 10
     * animators, making 13 with the star and orbit.
     */
    private void bindTagAnimation(GuideTagView tagView) {
        ObjectAnimator animatorX;
        ObjectAnimator animatorY;
        switch (tagView.getId()) {
            case R.id.tag_view_1:
                animatorX = ObjectAnimator.ofFloat(tagView, "translationX", -6);
                animatorY = ObjectAnimator.ofFloat(tagView, "translationY", -6);
                animators.add(configureAnimator(animatorX));
                break;
            case R.id.tag_view_2:
                animatorX = ObjectAnimator.ofFloat(tagView, "translationX", -10);
                animatorY = ObjectAnimator.ofFloat(tagView, "translationY", 5);
                animators.add(configureAnimator(animatorX));
                break;
            case R.id.tag_view_3:
                // This tag's only animator drifts translationX by -10, though it is held in
                // animatorY.
                animatorY = ObjectAnimator.ofFloat(tagView, "translationX", -10);
                break;
            case R.id.tag_view_4:
                animatorX = ObjectAnimator.ofFloat(tagView, "translationX", 4);
                animatorY = ObjectAnimator.ofFloat(tagView, "translationY", -5);
                animators.add(configureAnimator(animatorX));
                break;
            case R.id.tag_view_5:
                animatorY = ObjectAnimator.ofFloat(tagView, "translationY", -8);
                break;
            case R.id.tag_view_6:
                animatorX = ObjectAnimator.ofFloat(tagView, "translationX", 10);
                animatorY = ObjectAnimator.ofFloat(tagView, "translationY", -10);
                animators.add(configureAnimator(animatorX));
                break;
            default:
                return;
        }
        animators.add(configureAnimator(animatorY));
    }

    /**
     * Each ofFloat here gets one value, so it animates from the view's current offset to that
     * value; the star, for example, drifts from 0 to -6 pixels on Y.
     */
    private void initStarAnimations() {
        animators = new ArrayList<>();
        ObjectAnimator starAnimator = ObjectAnimator.ofFloat(starImage, "translationY", -6);
        animators.add(configureAnimator(starAnimator));
        ObjectAnimator orbitXAnimator = ObjectAnimator.ofFloat(orbitImage, "translationX", 2);
        ObjectAnimator orbitYAnimator = ObjectAnimator.ofFloat(orbitImage, "translationY", 2);
        animators.add(configureAnimator(orbitXAnimator));
        animators.add(configureAnimator(orbitYAnimator));
    }

    private void initViews(View view) {
        starImage = (ImageView) view.findViewById(R.id.iv_star);
        orbitImage = (ImageView) view.findViewById(R.id.iv_orbit);
        GuideTagView tagView1 = (GuideTagView) view.findViewById(R.id.tag_view_1);
        GuideTagView tagView2 = (GuideTagView) view.findViewById(R.id.tag_view_2);
        GuideTagView tagView3 = (GuideTagView) view.findViewById(R.id.tag_view_3);
        GuideTagView tagView4 = (GuideTagView) view.findViewById(R.id.tag_view_4);
        GuideTagView tagView5 = (GuideTagView) view.findViewById(R.id.tag_view_5);
        GuideTagView tagView6 = (GuideTagView) view.findViewById(R.id.tag_view_6);
        tagViews = new ArrayList<>();
        tagViews.add(tagView1);
        tagViews.add(tagView2);
        tagViews.add(tagView3);
        tagViews.add(tagView4);
        tagViews.add(tagView5);
        tagViews.add(tagView6);
    }

    /**
     * Each animator runs 1000 ms and repeats forever in reverse, so a view glides linearly out to
     * its offset and back every two seconds until animatorSet is cancelled in onDestroy.
     */
    private Animator configureAnimator(ObjectAnimator animator) {
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        return animator;
    }

    /**
     * Both subscribers share this tag. EventBus picks one by the posted type: a TopicModel or an
     * AppException.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "guide_page_content")
    private void getGuidePageContent(TopicModel resource) {
        if (resource != null) {
            showGuidePageContent(resource);
        } else {
            Logger.warn("guide null");
        }
    }

    /**
     * Failures are only logged; this handler fills no tag view.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "guide_page_content")
    private void getGuidePageContentByException(AppException e) {
        if (e != null) {
            Logger.error("getGuidePageContentByException:" + e.getDetail() + "," + e.getType());
        }
    }

    /**
     * Walks the first min(size, 6) programs and joins the names of those whose tag view is
     * checked, putting a comma only between names. Eight programs with views 0 and 2 checked,
     * named A and C, give "A,C"; nothing checked gives "".
     */
    public String getSelectedTagNames() {
        StringBuffer description = new StringBuffer();
        if (programList != null) {
            int displayNum = programList.size() < 6 ? programList.size() : 6;
            for (int i = 0; i < displayNum; i++) {
                ProgramItem item = programList.get(i);
                GuideTagView tagView = tagViews.get(i);
                String name = item.getProgramBean().getName();
                if (tagView.isChecked()) {
                    if (!TextUtils.isEmpty(description)) {
                        description.append(",");
                    }
                    description.append(name);
                }
            }
        }
        Logger.debug("GuideTagFragment", "topicSectionName: " + description);
        return description.toString();
    }

    public void showGuidePageContent(TopicModel resource) {
        programList = resource.getProgramList();
        if (programList != null) {
            // Capped at six to match the tag views; with four programs only views 0 to 3 are
            // revealed and the rest keep their layout visibility.
            int displayNum = programList.size() < 6 ? programList.size() : 6;
            for (int i = 0; i < displayNum; i++) {
                ProgramBean bean = programList.get(i).getProgramBean();
                GuideTagView tagView = tagViews.get(i);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTagText(bean.getName());
                tagView.setOnCheckedChangeListener(new GuideTagView.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        // The whole current selection, not just the toggled tag, is posted on
                        // every change.
                        EventBus.getDefault().post(getSelectedTagNames(), "guide_tag_checked_change");
                    }
                });
                // The first two shown tags start checked, so a user who changes nothing submits
                // those two.
                if (i == 0 || i == 1) {
                    tagView.setChecked(true);
                }
                bindTagAnimation(tagView);
            }
            // Star, orbit and tag animators go into one set so they start, and are later
            // cancelled, together.
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animators);
            animatorSet.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation goes through the tracing agent whenever inflater is a non-null LayoutInflater.
        View view = !(inflater instanceof LayoutInflater) ?
        inflater.inflate(R.layout.fragment_guide_tag, container, false)
        : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_guide_tag, container, false) ;
        EventBus.getDefault().register(this);
        initViews(view);
        initStarAnimations();
        final View root = view;
        // The three background images are set once the main queue first goes idle; returning false
        // removes the handler, so it runs only once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                ((ImageView) root.findViewById(R.id.iv_star_and_orbit)).setImageResource(R.drawable.guide_bg_star_and_orbit);
                ((ImageView) root.findViewById(R.id.iv_star)).setImageResource(R.drawable.guide_bg_star);
                ((ImageView) root.findViewById(R.id.iv_orbit)).setImageResource(R.drawable.guide_bg_orbit);
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
