/*
 * Shows a guide screen with up to six selectable topic tags that drift over a star and orbit
 * background. onCreateView registers with EventBus, binds the views, builds the background drift
 * animators and defers loading the background images until the main queue is idle. A TopicModel
 * posted under the guide_page_content tag fills the tags, checks the first two, adds each tag's
 * drift and starts all animators together. Each check change posts the comma-joined names of
 * checked tags under guide_tag_checked_change; onDestroy unregisters and cancels the set.
 */
package guide.view;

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

import cn.dradaria.lorlavio.data.ProgramBean;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.guide.GuideTagView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.config2.ProgramModel;
import app.util2.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

@Instrumented
public class GuideTagFragment extends BaseFragment<BasePresenter2> {
    /**
     * Tag views in id order 1 to 6; index i shows element i of topicItems.
     */
    private List<GuideTagView> tagViews;
    /**
     * Set from getItems4 by bindGuidePage; only the first six are shown or read.
     */
    private List<ProgramModel> topicItems;
    private ImageView starImage, orbitImage;
    /**
     * Collects every drift animator: initAnimators adds the star and orbit ones, animateTag the
     * per-tag ones, and bindGuidePage plays them all as one set.
     */
    private List<Animator> animators;
    /**
     * Kept so onDestroy can cancel the endlessly repeating animations.
     */
    private AnimatorSet animatorSet;

    /**
     * Adds one or two drift animators for a tag, chosen by its id, e.g. tag 1 moves 6 px left and
     * 6 px up. Tag 3 moves only horizontally and tag 5 only vertically; the others move on both
     * axes.
     */
    private void animateTag(GuideTagView tag) {
        ObjectAnimator x = null;
        ObjectAnimator y = null;
        switch (tag.getId()) {
            case R.id.tag_view_1:
                x = ObjectAnimator.ofFloat(tag, "translationX", -6.0f);
                y = ObjectAnimator.ofFloat(tag, "translationY", -6.0f);
                animators.add(configureAnimator(x));
                break;
            case R.id.tag_view_2:
                x = ObjectAnimator.ofFloat(tag, "translationX", -10.0f);
                y = ObjectAnimator.ofFloat(tag, "translationY", 5.0f);
                animators.add(configureAnimator(x));
                break;
            case R.id.tag_view_3:
                x = null;
                y = ObjectAnimator.ofFloat(tag, "translationX", -10.0f);
                break;
            case R.id.tag_view_4:
                x = ObjectAnimator.ofFloat(tag, "translationX", 4.0f);
                y = ObjectAnimator.ofFloat(tag, "translationY", -5.0f);
                animators.add(configureAnimator(x));
                break;
            case R.id.tag_view_5:
                x = null;
                y = ObjectAnimator.ofFloat(tag, "translationY", -8.0f);
                break;
            case R.id.tag_view_6:
                x = ObjectAnimator.ofFloat(tag, "translationX", 10.0f);
                y = ObjectAnimator.ofFloat(tag, "translationY", -10.0f);
                animators.add(configureAnimator(x));
        }
        if (y != null) {
            animators.add(configureAnimator(y));
        }
    }

    /**
     * Starts the shared list with the star's 6 px upward drift and the orbit's 2 px shift right
     * and down. It must run before animateTag, which adds to this list.
     */
    private void initAnimators() {
        animators = new ArrayList<>();
        ObjectAnimator orbitScaleX;
        ObjectAnimator orbitScaleY;
        ObjectAnimator starTransY = ObjectAnimator.ofFloat(starImage, "translationY", -6.0f);
        animators.add(configureAnimator(starTransY));
        orbitScaleX = ObjectAnimator.ofFloat(orbitImage, "translationX", 2.0f);
        orbitScaleY = ObjectAnimator.ofFloat(orbitImage, "translationY", 2.0f);
        animators.add(configureAnimator(orbitScaleX));
        animators.add(configureAnimator(orbitScaleY));
    }

    /**
     * Looks up the star and orbit images and the six tags; list order must match the topicItems
     * indices that bindGuidePage and getSelectedTopicNames use.
     */
    private void initViews(View rootView) {
        starImage = (ImageView) rootView.findViewById(R.id.iv_star);
        orbitImage = (ImageView) rootView.findViewById(R.id.iv_orbit);
        GuideTagView tagView1 = (GuideTagView) rootView.findViewById(R.id.tag_view_1);
        GuideTagView tagView2 = (GuideTagView) rootView.findViewById(R.id.tag_view_2);
        GuideTagView tagView3 = (GuideTagView) rootView.findViewById(R.id.tag_view_3);
        GuideTagView tagView4 = (GuideTagView) rootView.findViewById(R.id.tag_view_4);
        GuideTagView tagView5 = (GuideTagView) rootView.findViewById(R.id.tag_view_5);
        GuideTagView tagView6 = (GuideTagView) rootView.findViewById(R.id.tag_view_6);

        tagViews = new ArrayList<>();
        tagViews.add(tagView1);
        tagViews.add(tagView2);
        tagViews.add(tagView3);
        tagViews.add(tagView4);
        tagViews.add(tagView5);
        tagViews.add(tagView6);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_guide_tag, container, false);
        // Registering here makes the guide_page_content subscribers live; onDestroy undoes it.
        EventBus.getDefault().register(this);

        initViews(rootView);
        // Must follow initViews, since the animators target the starImage and orbitImage found
        // there.
        initAnimators();

        final View contentView = rootView;
        // 在消息队列空闲时再加载背景图片

        Looper.myQueue().addIdleHandler(
                new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        ((ImageView) contentView.findViewById(R.id.iv_star_and_orbit)).setImageResource(R.drawable.guide_bg_star_and_orbit);
                        ((ImageView) contentView.findViewById(R.id.iv_star)).setImageResource(R.drawable.guide_bg_star);
                        ((ImageView) contentView.findViewById(R.id.iv_orbit)).setImageResource(R.drawable.guide_bg_orbit);
                        return false;
                    }
                }
        );
        return rootView;
    }

    /**
     * Makes an animator run 1000 ms linearly and repeat forever in reverse, so each view swings
     * between its rest position and the target, one back-and-forth taking 2 s.
     */
    private Animator configureAnimator(ObjectAnimator animator) {
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());

        return animator;
    }


    /**
     * 订阅主题相关的EventBus
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "guide_page_content")
    private void getGuidePageContent(TopicModel pageContent) {
        // Runs on the main thread for TopicModel events on guide_page_content; a null model is
        // only logged and leaves the tags unbound.
        if (pageContent != null) {
            bindGuidePage(pageContent);
        } else {
            AppLogger.warn("guide null");
        }
    }

    /**
     * Shares the guide_page_content tag but receives AppException events, which are only logged
     * with description and type, leaving the tags unbound.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "guide_page_content")
    private void getGuidePageContentByException(AppException exception) {
        if (exception != null) {
            AppLogger.verbose("getGuidePageContentByException:" + exception.getDescription() + "," + exception.getType());
        }
    }

    /**
     * Walks the first six topics at most and joins the names of checked tags with commas, e.g.
     * checked tags 1 and 3 named A and C give "A,C"; with no topics yet it returns an empty
     * string.
     */
    public String getSelectedTopicNames() {
        StringBuffer topicSectionName = new StringBuffer();
        if (topicItems != null) {
            int showItemCount = topicItems.size() >= 6 ?
                    6 : topicItems.size();
            for (int i = 0; i < showItemCount; i++) {
                ProgramModel item = topicItems.get(i);
                GuideTagView tagView = tagViews.get(i);
                String name = item.getProgram().getName();
                if (tagView.isChecked()) {
                    if (!TextUtils.isEmpty(topicSectionName)) {
                        topicSectionName.append(",");
                    }
                    topicSectionName.append(name);
                }
            }
        }
        AppLogger.debugFormatted("GuideTagFragment", "topicSectionName: " + topicSectionName);
        return topicSectionName.toString();
    }

    /**
     * Reads getItems4 and, for up to six items, shows the tag, sets its text, gives it a listener
     * that posts the current selection string and adds its drift. All collected animators then
     * start together, and the set is kept for onDestroy. A null item list leaves the tags and
     * animations untouched.
     */
    public void bindGuidePage(TopicModel pageContent) {
        topicItems = pageContent.getItems4();
        if (topicItems != null) {
            int showItemCount = topicItems.size() >= 6 ?
                    6 : topicItems.size();
            for (int i = 0; i < showItemCount; i++) {
                final ProgramBean item = topicItems.get(i).getProgram();
                GuideTagView tagView = tagViews.get(i);
                tagView.setVisibility(View.VISIBLE);
                tagView.setTagText(item.getName());
                tagView.setOnCheckedChangeListener(new GuideTagView.CheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        EventBus.getDefault().post(getSelectedTopicNames(), "guide_tag_checked_change");
                    }
                });
                // Only the first two tags start checked, e.g. with five topics, tags 1 and 2 are
                // preselected.
                if (i == 0 || i == 1) {
                    tagView.setChecked(true);
                }
                animateTag(tagView);
            }
            AnimatorSet set = new AnimatorSet();
            animatorSet = set;
            set.playTogether(animators);
            set.start();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and cancels the set so its endlessly repeating animators stop
        // with the fragment.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
