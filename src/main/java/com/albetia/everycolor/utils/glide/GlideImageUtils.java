/*
 * Builds avatar addresses for users and groups from an id and loads them, or any plain image path,
 * into ImageViews through Glide, using a rectangle, rounded or circle transform and a matching
 * placeholder. The save methods load a head with a fresh timestamp signature, which gives Glide a
 * new cache key, and record that timestamp in TableImgSignature under the current user, the id and
 * a kind code of "0" for users or "1" for groups. The load methods read that record back and pass
 * it as the signature when one exists, so they hit the same cache entry; without a record they
 * load with no signature. Each method that calls Glide returns without doing anything when called
 * off the main thread.
 */
package com.albetia.everycolor.utils.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.bumptech.glide.util.Util;
import com.albetia.everycolor.chat.table.TableImgSignature;
import com.albetia.everycolor.utils.UserInfoUtils;
import com.albetia.hhbaseutils.HHEncryptUtils;
import com.albetia.hhbaseutils.HHLog;
import com.brinonex.yaboshequ.R;

public class GlideImageUtils {

    /**
     * Chooses both transform and placeholder: RECTANGLE applies no transform, ROUND applies
     * GlideRoundTransform and CIRCLE applies GlideCircleTransform.
     */
    public enum ImageShape {
        RECTANGLE,
        ROUND,
        CIRCLE
    }

    /**
     * Tells the loaders how to read the path argument: GROUP and USER treat it as an id and turn
     * it into the 64 head address, while IMAGE uses it unchanged.
     */
    public enum ImageType {
        GROUP,
        USER,
        IMAGE
    }

    /**
     * Only selects between the boy and girl placeholder drawables.
     */
    public enum UserSex {
        BOY,
        GIRL
    }

    /**
     * Created lazily by getInstence; an instance is needed only to call loadImage and
     * loadImageWithPhoto, since every other method is static.
     */
    private static GlideImageUtils imageUtils;
    /**
     * Log tag used when the 64 head addresses are built.
     */
    private static final String tag = GlideImageUtils.class.getSimpleName();

    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static GlideImageUtils getInstence() {
        if (imageUtils == null) {
            imageUtils = new GlideImageUtils();
        }
        return imageUtils;
    }

    /**
     * Reloads a user head with a brand-new signature, so Glide cannot serve a copy cached under an
     * older signature, then records the time so later user loaders reuse this cache entry. A sex
     * of "1" selects the boy placeholder and any other value, null included, the girl one.
     */
    public static void saveCircleImageForUser(Context context, String hxCode, ImageView imageView, String sex) {
        if (!Util.isOnMainThread())
            return;
        // For example a time of 1000 ms gives "1000"; the same string is both the Glide signature
        // and the stored value, which is what lets the load methods find this exact cache entry
        // again.
        String time = System.currentTimeMillis() + "";
        Glide
                .with(context)
                .load(getUserHead64(hxCode))
                .placeholder("1".equals(sex) ? R.drawable.default_photo_circle_user_boy : R.drawable.default_photo_circle_user_girl)
                .signature(new StringSignature(time))
                .transform(new GlideCircleTransform(context))
                .crossFade()
                .into(imageView);

        // signature type: "0" for user heads, "1" for group heads
        TableImgSignature.getInstance().
                setImgSignature(UserInfoUtils.getUserID(context), hxCode, time, "0");
    }

    /**
     * Group version with the rounded transform; the timestamp is stored under kind "1", the code
     * every group loader reads.
     */
    public static void saveRoundImageForGroup(Context context, String hxCode, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        String time = System.currentTimeMillis() + "";
        Glide
                .with(context)
                .load(getGroupHead64(hxCode))
                .placeholder(R.drawable.default_photo_round_group)
                .signature(new StringSignature(time))
                .transform(new GlideRoundTransform(context))
                .crossFade()
                .into(imageView);

        TableImgSignature.getInstance().
                setImgSignature(UserInfoUtils.getUserID(context), hxCode, time, "1");
    }

    /**
     * Writes the same kind "1" record as the rounded variant, so whichever save ran last decides
     * the signature used by every group loader.
     */
    public static void saveCircleImageForGroup(Context context, String hxCode, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        String time = System.currentTimeMillis() + "";
        Glide
                .with(context)
                .load(getGroupHead64(hxCode))
                .placeholder(R.drawable.default_photo_circle_group)
                .signature(new StringSignature(time))
                .transform(new GlideCircleTransform(context))
                .crossFade()
                .into(imageView);

        TableImgSignature.getInstance().
                setImgSignature(UserInfoUtils.getUserID(context), hxCode, time, "1");
    }

    /**
     * Dispatches only on shape and lets the chosen helper resolve the type; a null shape throws
     * NullPointerException from the enum switch.
     */
    public void loadImage(Context context, ImageShape shape, ImageType type, String imagePath, ImageView imageView) {
        switch (shape) {
            case RECTANGLE:
                loadImageByRectangle(context, type, imagePath, imageView);
                break;
            case ROUND:
                loadImageByRound(context, type, imagePath, imageView);
                break;
            case CIRCLE:
                loadImageByCircle(context, type, imagePath, imageView);
                break;
        }
    }

    /**
     * Never passes a signature, so it does not follow the timestamps recorded by the save methods.
     */
    private static void loadImageByRectangle(Context context, ImageType type, String imagePath, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        // IMAGE has no case, so the path is loaded as given; for USER, an id of "abc" becomes the
        // 64 address built from "hxu_abc".
        switch (type) {
            case GROUP:
                imagePath = getGroupHead64(imagePath);
                break;
            case USER:
                imagePath = getUserHead64(imagePath);
                break;
        }
        Glide.with(context)
                .load(imagePath)
                .placeholder(R.drawable.default_img)
                .crossFade()
                .into(imageView);
    }

    /**
     * Same type handling as the rectangle loader, plus the rounded transform and its own
     * placeholder.
     */
    private static void loadImageByRound(Context context, ImageType type, String imagePath, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        switch (type) {
            case GROUP:
                imagePath = getGroupHead64(imagePath);
                break;
            case USER:
                imagePath = getUserHead64(imagePath);
                break;
        }
        Glide.with(context)
                .load(imagePath)
                .placeholder(R.drawable.default_img_round)
                .transform(new GlideRoundTransform(context))
                .crossFade()
                .into(imageView);
    }

    /**
     * Same type handling as the rectangle loader, plus the circle transform and its own
     * placeholder.
     */
    private static void loadImageByCircle(Context context, ImageType type, String imagePath, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        switch (type) {
            case GROUP:
                imagePath = getGroupHead64(imagePath);
                break;
            case USER:
                imagePath = getUserHead64(imagePath);
                break;
        }
        Glide.with(context)
                .load(imagePath)
                .placeholder(R.drawable.default_img_circle)
                .transform(new GlideCircleTransform(context))
                .crossFade()
                .into(imageView);
    }

    /**
     * Routes to the signature-aware user and group loaders for the given shape. A sex of "1"
     * becomes GIRL and any other value, null included, becomes BOY; type IMAGE matches no case and
     * loads nothing.
     */
    public void loadImageWithPhoto(Context context, ImageShape shape,
                                   String keyID, ImageType type, String sex,//图片，id或名称，type
                                   ImageView imageView) {
        switch (shape) {
            case RECTANGLE:
                switch (type) {
                    case GROUP:
                        loadImageForGroup(context, keyID, imageView);
                        break;
                    case USER:
                        loadImageForUser(context, keyID, "1".equals(sex) ? UserSex.GIRL :
                                UserSex.BOY, imageView);
                        break;
                }
                break;
            case ROUND:
                switch (type) {
                    case GROUP:
                        loadRoundImageForGroup(context, keyID, imageView);
                        break;
                    case USER:
                        loadRoundImageForUser(context, keyID, "1".equals(sex) ? UserSex.GIRL :
                                UserSex.BOY, imageView);
                        break;
                }
                break;
            case CIRCLE:
                switch (type) {
                    case GROUP:
                        loadCircleImageForGroup(context, keyID, imageView);
                        break;
                    case USER:
                        loadCircleImageForUser(context, keyID, "1".equals(sex) ? UserSex.GIRL :
                                UserSex.BOY, imageView);
                        break;
                }
                break;
        }

    }

    /**
     * 加载群头像
     *
     * @param context
     * @param groupID   群组ID
     * @param imageView
     */
    private void loadImageForGroup(Context context, String groupID, ImageView imageView) {
        // Loads a group head at its plain shape, using the recorded timestamp when there is one.
        if (!Util.isOnMainThread())
            return;
        // With no logged-in user id the lookup is skipped and the timestamp stays empty, so the
        // image loads without a signature.
        String userId = UserInfoUtils.getUserID(context);
        String lastTimeStamp = "";
        if (!TextUtils.isEmpty(userId))
            lastTimeStamp =
                    TableImgSignature.getInstance().getImgSignature(userId, groupID, "1");
        // TextUtils.isEmpty covers both a null and an empty result from the lookup, and either one
        // leads to a plain load.
        if (TextUtils.isEmpty(lastTimeStamp)) {
            Glide
                    .with(context)
                    .load(getGroupHead64(groupID))
                    .placeholder(R.drawable.default_photo_group)
                    .crossFade()
                    .into(imageView);
        } else {
            // The recorded timestamp is the signature the save methods used, so this load reuses
            // their cache entry.
            Glide
                    .with(context)
                    .load(getGroupHead64(groupID))
                    .placeholder(R.drawable.default_photo_group)
                    .signature(new StringSignature(lastTimeStamp))
                    .into(imageView);
        }
    }

    /**
     * Rounded group loader; reads the kind "1" record that the save methods for groups write.
     */
    public static void loadRoundImageForGroup(Context context, String groupID, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        // Same lookup rule as the plain group loader: an empty user id means no signature.
        String userId = UserInfoUtils.getUserID(context);
        String lastTimeStamp = "";
        if (!TextUtils.isEmpty(userId))
            lastTimeStamp =
                    TableImgSignature.getInstance().getImgSignature(userId, groupID, "1");
        if (TextUtils.isEmpty(lastTimeStamp)) {
            Glide
                    .with(context)
                    .load(getGroupHead64(groupID))
                    .placeholder(R.drawable.default_photo_round_group)
                    .transform(new GlideRoundTransform(context))
                    .crossFade()
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(getGroupHead64(groupID))
                    .placeholder(R.drawable.default_photo_round_group)
                    .transform(new GlideRoundTransform(context))
                    .crossFade()
                    .signature(new StringSignature(lastTimeStamp))
                    .into(imageView);
        }
    }

    /**
     * Circle group loader with the same lookup and fallback as the rounded one.
     */
    public static void loadCircleImageForGroup(Context context, String groupID, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        String userId = UserInfoUtils.getUserID(context);
        String lastTimeStamp = "";
        if (!TextUtils.isEmpty(userId))
            lastTimeStamp =
                    TableImgSignature.getInstance().getImgSignature(userId, groupID, "1");
        if (TextUtils.isEmpty(lastTimeStamp)) {
            Glide.with(context)
                    .load(getGroupHead64(groupID))
                    .placeholder(R.drawable.default_photo_circle_group)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .into(imageView);
        } else {
            Glide.with(context)
                    .load(getGroupHead64(groupID))
                    .placeholder(R.drawable.default_photo_circle_group)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .signature(new StringSignature(lastTimeStamp))
                    .into(imageView);
        }
    }

    /**
     * 加载用户头像
     *
     * @param context
     * @param hxCode    环信ID
     * @param sex       性别
     * @param imageView ImageView
     */
    private static void loadImageForUser(Context context, String hxCode, UserSex sex, ImageView imageView) {
        // Plain-shape user loader; reads the kind "0" record written by saveCircleImageForUser,
        // with the placeholder chosen by sex.
        if (!Util.isOnMainThread())
            return;
        String userId = UserInfoUtils.getUserID(context);
        String lastTimeStamp = "";
        if (!TextUtils.isEmpty(userId))
            lastTimeStamp =
                    TableImgSignature.getInstance().getImgSignature(userId, hxCode, "0");
        if (TextUtils.isEmpty(lastTimeStamp)) {
            Glide
                    .with(context)
                    .load(getUserHead64(hxCode))
                    .placeholder(UserSex.BOY == sex ? R.drawable.default_photo_user_boy :
                            R.drawable.default_photo_user_girl)
                    .crossFade()
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(getUserHead64(hxCode))
                    .placeholder(UserSex.BOY == sex ? R.drawable.default_photo_user_boy :
                            R.drawable.default_photo_user_girl)
                    .signature(new StringSignature(lastTimeStamp))
                    .into(imageView);
        }
    }

    /**
     * Rounded user loader; falls back to an unsigned load when no kind "0" record exists for this
     * user and id.
     */
    public static void loadRoundImageForUser(Context context, String hxCode, UserSex sex, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        String userId = UserInfoUtils.getUserID(context);
        String lastTimeStamp = "";
        if (!TextUtils.isEmpty(userId))
            lastTimeStamp =
                    TableImgSignature.getInstance().getImgSignature(userId, hxCode, "0");
        // The unsigned branch passes a radius argument of 8 to GlideRoundTransform.
        if (TextUtils.isEmpty(lastTimeStamp)) {
            Glide
                    .with(context)
                    .load(getUserHead64(hxCode))
                    .placeholder(UserSex.BOY == sex ? R.drawable.default_photo_round_user_boy :
                            R.drawable.default_photo_round_user_girl)
                    .transform(new GlideRoundTransform(context, 8))
                    .crossFade()
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(getUserHead64(hxCode))
                    .placeholder(UserSex.BOY == sex ? R.drawable.default_photo_round_user_boy :
                            R.drawable.default_photo_round_user_girl)
                    .signature(new StringSignature(lastTimeStamp))
                    .transform(new GlideRoundTransform(context))
                    .crossFade()
                    .into(imageView);
        }
    }

    /**
     * Circle user loader, the shape that matches what saveCircleImageForUser writes, so the two
     * share a cache entry through the recorded signature.
     */
    public static void loadCircleImageForUser(Context context, String hxCode, UserSex sex, ImageView imageView) {
        if (!Util.isOnMainThread())
            return;
        String userId = UserInfoUtils.getUserID(context);
        String lastTimeStamp = "";
        // Unlike the other loaders, this one also skips the lookup when hxCode is empty, leaving
        // the timestamp empty and the load unsigned.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(hxCode))
            lastTimeStamp =
                    TableImgSignature.getInstance().getImgSignature(userId, hxCode, "0");
        if (TextUtils.isEmpty(lastTimeStamp)) {
            Glide
                    .with(context)
                    .load(getUserHead64(hxCode))
                    .placeholder(UserSex.BOY == sex ? R.drawable.default_photo_circle_user_boy :
                            R.drawable.default_photo_circle_user_girl)
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .into(imageView);
        } else {
            Glide
                    .with(context)
                    .load(getUserHead64(hxCode))
                    .placeholder(UserSex.BOY == sex ? R.drawable.default_photo_circle_user_boy :
                            R.drawable.default_photo_circle_user_girl)
                    .signature(new StringSignature(lastTimeStamp))
                    .transform(new GlideCircleTransform(context))
                    .crossFade()
                    .into(imageView);
        }
    }

    /**
     * Prefixes the id with "hxu_", then forms the address from that name, a slash, its Base64 form
     * from HHEncryptUtils and the suffix "_64.jpg". A null hxCode gives the name "hxu_null"
     * through string concatenation. The result is logged before it is returned.
     */
    public static String getUserHead64(String hxCode) {
        String headName = "hxu_" + hxCode;
        String userimg = "http://img.imagehost.example/imchat/userhead/mobile/" + headName
                + "/" + HHEncryptUtils.encodeBase64(headName) + "_64.jpg";//用户头像地址
        HHLog.i(tag, "getUserHead64==" + userimg);
        return userimg;
    }

    /**
     * Same construction with the suffix "_128.jpg" and no logging; none of the loaders here call
     * it.
     */
    public static String getUserHead128(String hxCode) {
        String headName = "hxu_" + hxCode;
        String userimg = "http://img.imagehost.example/imchat/userhead/mobile/" + headName
                + "/" + HHEncryptUtils.encodeBase64(headName) + "_128.jpg";//用户头像地址
        return userimg;
    }

    /**
     * Same construction as the user version, with the prefix "hxg_" and the group head folder;
     * every group path in this class goes through it.
     */
    public static String getGroupHead64(String groupID) {
        String headName = "hxg_" + groupID;
        String groupImg = "http://img.imagehost.example/imchat/grouphead/mobile/" + headName +
                "/" + HHEncryptUtils.encodeBase64(headName) + "_64.jpg";//群头像地址
        HHLog.i(tag, "getGroupHead64==" + groupImg);
        return groupImg;
    }

    /**
     * 128 suffix version of the group address, not logged and not used by the loaders here.
     */
    public static String getGroupHead128(String groupID) {
        String headName = "hxg_" + groupID;
        String groupImg = "http://img.imagehost.example/imchat/grouphead/mobile/" + headName +
                "/" + HHEncryptUtils.encodeBase64(headName) + "_128.jpg";//群头像地址
        return groupImg;
    }
}
