/*
 * Shows achievement rows of four kinds in one recycler list: category headers, "firsts",
 * milestones and progress rows. The view holder creator maps each data object by its class to a
 * type id, then maps that id to a matching view holder. Earned and not-earned text colours are
 * resolved once in the constructor and read by the inner holder classes, which also share the
 * adapter's context for image loading. Firsts and milestone images are chosen by matching the row
 * title against fixed strings to pick a bundled drawable, falling back to the row's image URL when
 * nothing matches; both paths load through Picasso with the same fit, crop and round
 * transformation.
 */
package com.almenia.viralvet.adapters.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telnonia.support.ui.adapters.recyclerview.IViewHolderCreator;
import com.telnonia.support.ui.adapters.recyclerview.SimpleAdapter;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderBase;
import com.telnonia.support.ui.adapters.recyclerview.ViewHolderCreator;
import com.squareup.picasso.Picasso;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.items.ProgressItem;
import com.almenia.viralvet.adapters.viewHolders.recycler.LinearProgressViewHolder;
import com.almenia.viralvet.utils.RoundTransformation;

//成就排行榜的Adapter

public class AchievementsAdapter extends SimpleAdapter<ViewHolderBase<Object>, Object> {
    /**
     * Type ids returned by getDataType; each must be distinct and have a case in createViewHolder,
     * or that switch throws.
     */
    private static final int ITEM_CATEGORY_DATA_TYPE = 0;
    private static final int ITEM_FIRSTS_DATA_TYPE = 1;
    private static final int ITEM_MILESTONE_DATA_TYPE = 2;
    private static final int ITEM_PROGRESS_DATA_TYPE = 3;

    private Context context;

    /**
     * Colours for earned and not-earned rows, read by both the firsts and milestone holders when
     * binding.
     */
    private int titleEarnedColor;
    private int titleNotEarnedColor;
    private int descriptionEarnedColor;
    private int descriptionNotEarnedColor;

    public AchievementsAdapter(Context context) {
        super(context);

        this.context = context;
        // Resolved once here from the constructor's context, so binding a row only picks between
        // stored ints.
        this.titleEarnedColor = ContextCompat.getColor(context, R.color.gray_414042);
        this.titleNotEarnedColor = ContextCompat.getColor(context, R.color.gray_80414042);

        this.descriptionEarnedColor = ContextCompat.getColor(context, R.color.gray_808184);
        this.descriptionNotEarnedColor = ContextCompat.getColor(context, R.color.gray_80808184);
    }

    @Override
    public IViewHolderCreator<ViewHolderBase<Object>, Object> getViewHolderCreator() {
        return new ViewHolderCreator<ViewHolderBase<Object>, Object>() {
            @Override
            public int getDataType(Object data) {
                // CategoryItem, FirstsItem and MilestoneItem extend BaseItem but not one another,
                // so the order of these first three checks does not change the result.
                if (data instanceof CategoryItem) {
                    return ITEM_CATEGORY_DATA_TYPE;
                }
                if (data instanceof FirstsItem) {
                    return ITEM_FIRSTS_DATA_TYPE;
                }
                if (data instanceof MilestoneItem) {
                    return ITEM_MILESTONE_DATA_TYPE;
                }
                if (data instanceof ProgressItem) {
                    return ITEM_PROGRESS_DATA_TYPE;
                }
                // Any object outside the four classes gets the base type id, and createViewHolder
                // throws for it unless that id happens to equal one of the four above.
                return super.getDataType(data);
            }

            @Override
            public ViewHolderBase createViewHolder(ViewGroup parent, int typeId) {
                switch (typeId) {
                    case ITEM_CATEGORY_DATA_TYPE:
                        return new CategoryItemViewHolder(layoutInflater, parent);

                    case ITEM_FIRSTS_DATA_TYPE:
                        return new FirstsItemViewHolder(layoutInflater, parent);

                    case ITEM_MILESTONE_DATA_TYPE:
                        return new MilestoneItemViewHolder(layoutInflater, parent);

                    case ITEM_PROGRESS_DATA_TYPE:
                        // Progress rows reuse the shared linear progress holder rather than one
                        // defined in this adapter.
                        return new LinearProgressViewHolder(layoutInflater, parent);

                    default:
                        throw new RuntimeException("Unsupported typeId");
                }
            }
        };
    }

    /**
     * The title is both the displayed text and, for firsts and milestone rows, the key that
     * selects a bundled drawable.
     */
    public static abstract class BaseItem {
        public final String title;

        public BaseItem(String title) {
            this.title = title;
        }
    }

    public static class CategoryItem extends BaseItem {
        public CategoryItem(String title) {
            super(title);
        }
    }

    public static class FirstsItem extends BaseItem {
        /**
         * Unboxed in the colour and drawable choices, so a null value throws NullPointerException
         * when the row is bound.
         */
        public Boolean isEarned;
        public String description;
        /**
         * Used only when the title matches none of the known firsts titles.
         */
        public String imageUrl;
        /**
         * True shows the separator below the row; false removes it from layout with GONE rather
         * than leaving an empty gap.
         */
        public boolean showBottomSeparator;

        public FirstsItem(String title, Boolean isEarned, String description, String imageUrl, boolean showBottomSeparator) {
            super(title);

            this.isEarned = isEarned;
            this.description = description;
            this.imageUrl = imageUrl;
            this.showBottomSeparator = showBottomSeparator;
        }
    }

    public static class MilestoneItem extends BaseItem {
        public Boolean isEarned;
        public String imageUrl;
        /**
         * Index 0 to 6 choosing one of seven bundled drawables for a known milestone title; null
         * clears the image and skips loading.
         */
        public Integer imageId;
        /**
         * Shown as the second line of the row, in the description colour for its earned state.
         */
        public String nextMilestone;
        public boolean showBottomSeparator;

        public MilestoneItem(String title, Boolean isEarned, String imageUrl, Integer imageId, String nextMilestone, boolean showBottomSeparator) {
            super(title);

            this.isEarned = isEarned;
            this.imageUrl = imageUrl;
            this.imageId = imageId;
            this.nextMilestone = nextMilestone;
            this.showBottomSeparator = showBottomSeparator;
        }
    }

    //类别的ViewHolder
    public class CategoryItemViewHolder extends ViewHolderBase<CategoryItem> {
        private TextView leaderboardCategory_textView;

        public CategoryItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.item_leaderboard_category);
        }

        @Override
        protected void initView(View itemView) {
            // The view found here is reused for every item later bound to this holder.
            leaderboardCategory_textView = (TextView) itemView.findViewById(R.id.leaderboardCategory_textView);
        }

        @Override
        protected void updateData(CategoryItem item, boolean update) {
            leaderboardCategory_textView.setText(item.title);
        }
    }

    //成就item的viewholder
    public class FirstsItemViewHolder extends ViewHolderBase<FirstsItem> {
        private ImageView achieve_imageView;
        private TextView achieveTitle_textView;
        private TextView achieveDescription_textView;
        private View bottomSeparator_view;

        public FirstsItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.item_achievements_firsts);
        }

        @Override
        protected void initView(View itemView) {
            achieve_imageView = (ImageView) itemView.findViewById(R.id.achieve_imageView);
            achieveTitle_textView = (TextView) itemView.findViewById(R.id.achieveTitle_textView);
            achieveDescription_textView = (TextView) itemView.findViewById(R.id.achieveDescription_textView);
            bottomSeparator_view = itemView.findViewById(R.id.bottomSeparator_view);
        }

        @Override
        protected void updateData(FirstsItem item, boolean update) {
            // Both text colours are set on every bind, so a recycled holder never keeps the
            // previous row's earned state.
            achieveTitle_textView.setTextColor(item.isEarned ? titleEarnedColor : titleNotEarnedColor);
            achieveDescription_textView.setTextColor(item.isEarned ? descriptionEarnedColor : descriptionNotEarnedColor);

            achieveTitle_textView.setText(item.title);
            achieveDescription_textView.setText(item.description);
            bottomSeparator_view.setVisibility(item.showBottomSeparator ? View.VISIBLE : View.GONE);

            // The image is chosen last, after texts and separator are updated for this item.
            setFirstsImages(item);
        }

        private void setFirstsImages(FirstsItem item) {
            // -1 marks that no title matched; it stays -1 for any title not listed, and that case
            // loads imageUrl instead.
            int image = -1;
            // Titles are matched exactly and case-sensitively; for example "Post" with isEarned
            // true gives ic_first_post_earned, while "post" keeps -1 and loads the URL. A null
            // title makes the switch throw NullPointerException.
            switch (item.title) {
                case "Complete your profile":
                    image = item.isEarned
                            ? R.drawable.ic_first_complete_profile_earned
                            : R.drawable.ic_first_complete_profile;

                    break;
                case "Invite a colleague":
                    image = item.isEarned
                            ? R.drawable.ic_first_invite_earned
                            : R.drawable.ic_first_invite;

                    break;
                case "Post":
                    image = item.isEarned
                            ? R.drawable.ic_first_post_earned
                            : R.drawable.ic_first_post;

                    break;
                case "Video":
                    image = item.isEarned
                            ? R.drawable.ic_first_video_post_earned
                            : R.drawable.ic_first_video_post;

                    break;
                case "Linked Post":
                    image = item.isEarned
                            ? R.drawable.ic_first_linked_post_earned
                            : R.drawable.ic_first_linked_post;

                    break;
                case "Comment":
                    image = item.isEarned
                            ? R.drawable.ic_first_comment_earned
                            : R.drawable.ic_first_comment;

                    break;
                case "Share a post":
                    image = item.isEarned
                            ? R.drawable.ic_first_share_earned
                            : R.drawable.ic_first_share;

                    break;
                case "Someone follows you":
                    image = item.isEarned
                            ? R.drawable.ic_first_follower_earned
                            : R.drawable.ic_first_follower;

                    break;
                case "Follow someone":
                    image = item.isEarned
                            ? R.drawable.ic_first_following_earned
                            : R.drawable.ic_first_following;

                    break;
                case "React to a comment":
                    image = item.isEarned
                            ? R.drawable.ic_first_reaction_earned
                            : R.drawable.ic_first_reaction;

                    break;
                case "Star a post":
                    image = item.isEarned
                            ? R.drawable.ic_first_star_earned
                            : R.drawable.ic_first_star;

                    break;
                case "Verify Me":
                    image = item.isEarned
                            ? R.drawable.ic_first_verify_earned
                            : R.drawable.ic_first_verify;
                    break;
            }

            // Both branches use the same fit, centre crop and round transformation, so bundled and
            // remote images look alike in the row.
            if (image != -1) {
                Picasso.with(context)
                        .load(image)
                        .fit()
                        .centerCrop()
                        .transform(new RoundTransformation())
                        .into(achieve_imageView);
            } else {
                // Reached for unknown titles; the image then comes from the item's URL.
                Picasso.with(context)
                        .load(item.imageUrl)
                        .fit()
                        .centerCrop()
                        .transform(new RoundTransformation())
                        .into(achieve_imageView);
            }
        }
    }

    //成就item的viewholder
    public class MilestoneItemViewHolder extends ViewHolderBase<MilestoneItem> {
        /**
         * Views are assigned in initView and filled on each updateData call.
         */
        private ImageView milestone_imageView;
        private TextView title_textView;
        private TextView nextMilestone_textView;
        private View bottomSeparator_view;

        public MilestoneItemViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater, parent, R.layout.item_achievements_milestone);
        }

        @Override
        protected void initView(View itemView) {
            milestone_imageView = (ImageView) itemView.findViewById(R.id.milestone_imageView);
            title_textView = (TextView) itemView.findViewById(R.id.title_textView);
            nextMilestone_textView = (TextView) itemView.findViewById(R.id.nextMilestone_textView);
            bottomSeparator_view = itemView.findViewById(R.id.bottomSeparator_view);
        }

        @Override
        protected void updateData(MilestoneItem item, boolean update) {
            // Colours follow isEarned exactly as in the firsts rows, with the next-milestone text
            // taking the description colours.
            title_textView.setTextColor(item.isEarned ? titleEarnedColor : titleNotEarnedColor);
            nextMilestone_textView.setTextColor(item.isEarned ? descriptionEarnedColor : descriptionNotEarnedColor);

            title_textView.setText(item.title);
            nextMilestone_textView.setText(item.nextMilestone);
            bottomSeparator_view.setVisibility(item.showBottomSeparator ? View.VISIBLE : View.GONE);

            // As in the firsts holder, the image is settled after the texts.
            setMilestoneImages(item);
        }

        private void setMilestoneImages(MilestoneItem item) {
            Integer imageId = item.imageId;
            // With no index, no load is started and the row's previous image is cleared.
            if (imageId == null) {
                // Cancelling any pending load keeps an earlier request for this recycled view from
                // finishing later and showing another row's image.
                Picasso.with(context).cancelRequest(milestone_imageView);
                milestone_imageView.setImageDrawable(null);
                return;
            }

            // Stays -1 for titles not listed or an index outside 0 to 6, which sends the load to
            // imageUrl.
            int image = -1;
            switch (item.title) {
                case "Posts viewed":
                    // The Integer is unboxed for each comparison, so values are compared, not
                    // references; for example title "Posts created" with imageId 3 selects
                    // ic_milestone_posts_created_25.
                    if(imageId == 0) {
                        image = R.drawable.ic_milestone_posts_viewed_0;
                    } else if (imageId == 1) {
                        image = R.drawable.ic_milestone_posts_viewed_10;
                    } else if (imageId == 2) {
                        image = R.drawable.ic_milestone_posts_viewed_50;
                    } else if (imageId == 3) {
                        image = R.drawable.ic_milestone_posts_viewed_100;
                    } else if (imageId == 4) {
                        image = R.drawable.ic_milestone_posts_viewed_250;
                    } else if (imageId == 5) {
                        image = R.drawable.ic_milestone_posts_viewed_500;
                    } else if (imageId == 6) {
                        image = R.drawable.ic_milestone_posts_viewed_750;
                    }

                    break;
                case "Posts created":
                    if(imageId == 0) {
                        image = R.drawable.ic_milestone_posts_created_0;
                    } else if (imageId == 1) {
                        image = R.drawable.ic_milestone_posts_created_5;
                    } else if (imageId == 2) {
                        image = R.drawable.ic_milestone_posts_created_10;
                    } else if (imageId == 3) {
                        image = R.drawable.ic_milestone_posts_created_25;
                    } else if (imageId == 4) {
                        image = R.drawable.ic_milestone_posts_created_50;
                    } else if (imageId == 5) {
                        image = R.drawable.ic_milestone_posts_created_100;
                    } else if (imageId == 6) {
                        image = R.drawable.ic_milestone_posts_created_250;
                    }

                    break;
                // Same seven-step index mapping as the two titles above, over the comments
                // drawables.
                case "Comments written":
                    if(imageId == 0) {
                        image = R.drawable.ic_milestone_comments_0;
                    } else if (imageId == 1) {
                        image = R.drawable.ic_milestone_comments_5;
                    } else if (imageId == 2) {
                        image = R.drawable.ic_milestone_comments_10;
                    } else if (imageId == 3) {
                        image = R.drawable.ic_milestone_comments_25;
                    } else if (imageId == 4) {
                        image = R.drawable.ic_milestone_comments_50;
                    } else if (imageId == 5) {
                        image = R.drawable.ic_milestone_comments_100;
                    } else if (imageId == 6) {
                        image = R.drawable.ic_milestone_comments_250;
                    }

                    break;
            }

            // Loads the bundled drawable when one was picked; otherwise, with imageId set but no
            // match, the URL is loaded.
            if (image != -1) {
                Picasso.with(context)
                        .load(image)
                        .fit()
                        .centerCrop()
                        .transform(new RoundTransformation())
                        .into(milestone_imageView);
            } else {
                Picasso.with(context)
                        .load(item.imageUrl)
                        .fit()
                        .centerCrop()
                        .transform(new RoundTransformation())
                        .into(milestone_imageView);
            }
        }
    }
}
