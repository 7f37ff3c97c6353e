/*
 * Supplies pages for a topic-category advert carousel, one image per TopicAdvertListModel.
 * instantiateItem inflates include_imageview, loads the model's big image into it as a rectangle,
 * adds the page to the container, and attaches a click handler that opens UserWebUrlActivity for
 * adverts whose type is not "0".
 */
package com.albetia.everycolor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albetia.everycolor.ui.UserWebUrlActivity;
import com.albetia.everycolor.ui.model.TopicAdvertListModel;
import com.albetia.everycolor.utils.glide.GlideImageUtils;
import com.albetia.hhbaseutils.HHViewHelper;
import com.albetia.hhbaseutils.adapter.HHPagerAdapter;
import com.brinonex.yaboshequ.R;

import java.util.List;

/**
 * 主题分类广告轮播图适配器
 */
public class TopicClassAdvertListAdapter extends HHPagerAdapter<TopicAdvertListModel> {
    public TopicClassAdvertListAdapter(List<TopicAdvertListModel> list, Context context) {
        super(list, context);
    }

    /**
     * Called by the pager for each page; the model is final so the click handler can still read it
     * when tapped later.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position, final TopicAdvertListModel model) {
        View view = View.inflate(getContext(), R.layout.include_imageview, null);
        ImageView imageView = (ImageView) HHViewHelper.getViewByID(view, R.id.imageview);
        GlideImageUtils.getInstence().loadImage(getContext(),
                GlideImageUtils.ImageShape.RECTANGLE, GlideImageUtils.ImageType.IMAGE,
                model.getBig_image(), imageView);
        // The page is attached to the container here, and the same view is returned as the page's
        // key.
        container.addView(view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" does nothing on tap. Type "1" passes content_url and "2" passes
                // link_url as the url extra; any other nonzero type still starts the activity,
                // with the title extra but no url extra.
                if (!model.getAdvert_type().equals("0")) {
                    Intent intent = new Intent(getContext(), UserWebUrlActivity.class);
                    intent.putExtra("title", getContext().getString(R.string.adver_info));
                    switch (model.getAdvert_type()) {
                        case "1":
                            intent.putExtra("url", model.getContent_url());
                            break;
                        case "2":
                            intent.putExtra("url", model.getLink_url());
                            break;
                        default:
                            break;
                    }
                    getContext().startActivity(intent);
                }
            }
        });
        return view;
    }
}
