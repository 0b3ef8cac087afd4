/*
 * Builds the home page of media editing tools: it inflates a layout, binds views, fills a list of
 * tool cards, and fetches banners in its load task. Tapping a list card or one of the fixed
 * buttons first asks the hosting PermissionActivity for storage permissions. After that, most taps
 * open a photo or video picker tagged with a request code; the parse button opens its screen
 * directly. The host passes the picker result back to onActivityResult, which matches the same
 * request code, takes the chosen path or paths, and launches the matching editing screen with them
 * in a Bundle under "path".
 */
package com.solladex.app.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.hzw.doodle.DoodleParams;

import com.solladex.app.R;
import com.solladex.app.data.MainData;
import com.solladex.app.frame.DoodlePhotoFrame;
import com.solladex.app.frame.PhotoAddlogoFrame;
import com.solladex.app.frame.Video2GifFrame;
import com.solladex.app.frame.VideoAddLogoFrame;
import com.solladex.app.frame.VideoComplexFrame;
import com.solladex.app.frame.VideoCompressFrame;
import com.solladex.app.frame.VideoConcatFrame;
import com.solladex.app.frame.VideoCutSizeFrame;
import com.solladex.app.frame.VideoDelogoFrame;
import com.solladex.app.frame.VideoMirrorFrame;
import com.solladex.app.frame.VideoParseFrame;
import com.solladex.app.frame.VideoSpeedFrame;
import com.solladex.app.frame.VideoTransposeFrame;
import com.solladex.app.frame.VideoTrimmerFrame;
import com.solladex.app.util.ActivityUtil;
import com.solladex.app.util.Util;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.Banner;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.ui.base.permission.PermissionActivity;
import com.solladex.ui.custom.banner.MBannerView;
import com.solladex.ui.custom.recycler.WrapContentLinearLayoutManager;
import com.solladex.ui.custom.recycler.base.BaseQuickAdapter;
import com.solladex.ui.custom.recycler.base.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Every tool action casts mActivity to PermissionActivity, so the page must be hosted by an
 * activity of that type or the first tap fails with a ClassCastException.
 */
public class VideoCutPage extends HiLoadablePage {

    @Bind(R.id.list)
    RecyclerView mRecyclerView;

    @Bind(R.id.banner)
    MBannerView bannerView;
    @Bind(R.id.main_photo_delogo)
    ImageView delogoLayout;

    /**
     * Cards shown by the list, in display order; the item click listener reads a card from this
     * same list by adapter position, so both must stay in step.
     */
    private List<MainData> mMainData = new ArrayList<>();

    // 图片去水印
    private static final int PHOTO_DEL_REQUEST = 10011;
    // 图片添加logo
    private static final int PHOTO_ADD_REQUEST = 10012;
    // 视频压缩
    private static final int VIDEO_COMPRESS_REQUEST = 10013;
    // 视频裁剪（时间段）
    private static final int VIDEO_CUT_TIME_REQUEST = 10014;
    // 视频拼接
    private static final int VIDEO_CONCAT_REQUEST = 10015;
    // 视频去水印
    private static final int VIDEO_DELOGO_REQUEST = 10016;
    // 视频合成
    private static final int VIDEO_COMPLEX_REQUEST = 10017;
    // 视频添加logo
    private static final int VIDEO_ADDLOGO_REQUEST = 10018;
    // 视频裁剪（尺寸）
    private static final int VIDEO_CUT_SIZE_REQUEST = 10019;
    // 视频变速
    private static final int VIDEO_SPEED_REQUEST = 10020;
    // 视频镜像
    private static final int VIDEO_MIRROR_REQUEST = 10021;
    // 视频转置
    private static final int VIDEO_TRANS_REQUEST = 10022;
    // 视频转Gif
    private static final int VIDEO_GIF_REQUEST = 10023;

    /**
     * The Activity passed here is handed to the base page; the code below uses it as mActivity to
     * start pickers and screens.
     */
    public VideoCutPage(Activity context) {
        super(context);
    }

    @Override
    protected View createContentView() {
        // Inflated without a parent; the returned root is handed back to the caller of
        // createContentView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.frame_new_main, null);
        // Binding has to come before initListData and initPager, since both use fields ButterKnife
        // fills (delogoLayout, mRecyclerView); calling them first would hit null fields.
        ButterKnife.bind(this, view);
        initListData();
        initPager();
        return view;
    }

    private void initListData() {
        // Cleared first so that a second createContentView call rebuilds the seven cards instead
        // of appending duplicates.
        mMainData.clear();
        // Each card's first argument is the request code that both the item click switch and
        // onActivityResult dispatch on.
        mMainData.add(new MainData(VIDEO_COMPRESS_REQUEST, "视频压缩", "压缩视频最小", R.drawable.icon_compress));
        mMainData.add(new MainData(VIDEO_CUT_TIME_REQUEST, "剪辑时长", "视频时长调整", R.drawable.icon_cut_time));
        mMainData.add(new MainData(VIDEO_SPEED_REQUEST, "视频变速", "视频变速快慢", R.drawable.icon_speed));
        mMainData.add(new MainData(VIDEO_CONCAT_REQUEST, "视频合成", "视频合成调整", R.drawable.icon_concat));
        mMainData.add(new MainData(VIDEO_TRANS_REQUEST, "视频旋转", "视频旋转45", R.drawable.icon_trans));
        mMainData.add(new MainData(VIDEO_COMPLEX_REQUEST, "视频拼接", "视频拼接调整", R.drawable.icon_complex));
        mMainData.add(new MainData(VIDEO_MIRROR_REQUEST, "视频镜像", "视频镜像调整", R.drawable.icon_mirror));
        // Only when channel info exists and its open_pay is 0 is the photo delogo button hidden; a
        // null channel info or any other value leaves it visible.
        ChannelInfo channelInfo = HiManager.getBean(InfoCache.class).getChannelInfo();
        if (channelInfo!=null && channelInfo.getOpen_pay()==0){
            delogoLayout.setVisibility(View.GONE);
        }
    }

    private void initPager() {
        WrapContentLinearLayoutManager wrapContentLayoutManager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        wrapContentLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        MainDataAdapter mBaseQuickAdapter = new MainDataAdapter(mMainData);
        mRecyclerView.setAdapter(mBaseQuickAdapter);
        mRecyclerView.setLayoutManager(wrapContentLayoutManager);
        // With nested scrolling off, the list does not take scroll gestures for itself, so it can
        // scroll together with an enclosing scrolling view.
        mRecyclerView.setNestedScrollingEnabled(false);
        mBaseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The switch keys on the card's type, not its position, so reordering cards in
                // initListData does not change what each one opens. Example: position 4 holds the
                // VIDEO_TRANS_REQUEST card, so tapping it goes to the video picker with that code.
                switch (mMainData.get(position).getType()) {
                    case VIDEO_COMPRESS_REQUEST:
                        // Read and write storage are requested together; the picker is opened from
                        // superPermission, the callback handed to the host, and
                        // R.string.perm_storage is the message passed with the request.
                        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity = ((PermissionActivity) mActivity);
                        permissionActivity.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Util.chooseVideo(mActivity, VIDEO_COMPRESS_REQUEST);
                            }
                        }, R.string.perm_storage, perms);
                        break;
                    // Same flow as the compress case; only the request code differs, and that code
                    // decides which editor opens once the pick returns.
                    case VIDEO_CUT_TIME_REQUEST:
                        String[] perms2 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity2 = ((PermissionActivity) mActivity);
                        permissionActivity2.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Util.chooseVideo(mActivity, VIDEO_CUT_TIME_REQUEST);
                            }
                        }, R.string.perm_storage, perms2);
                        break;
                    case VIDEO_CONCAT_REQUEST:
                        String[] perms3 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity3 = ((PermissionActivity) mActivity);
                        permissionActivity3.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                // This call alone passes an extra argument, 9, before the request
                                // code, and VIDEO_CONCAT_REQUEST is the only code whose result is
                                // read as a list of paths in onActivityResult.
                                Util.chooseVideo(mActivity, 9, VIDEO_CONCAT_REQUEST);
                            }
                        }, R.string.perm_storage, perms3);
                        break;
                    // The complex tool picks through the single-argument form, and
                    // onActivityResult sends one path to VideoComplexFrame.
                    case VIDEO_COMPLEX_REQUEST:
                        String[] perms5 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity5 = ((PermissionActivity) mActivity);
                        permissionActivity5.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Util.chooseVideo(mActivity, VIDEO_COMPLEX_REQUEST);
                            }
                        }, R.string.perm_storage, perms5);
                        break;
                    case VIDEO_SPEED_REQUEST:
                        String[] perms6 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity6 = ((PermissionActivity) mActivity);
                        permissionActivity6.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Util.chooseVideo(mActivity, VIDEO_SPEED_REQUEST);
                            }
                        }, R.string.perm_storage, perms6);
                        break;
                    case VIDEO_MIRROR_REQUEST:
                        String[] perms7 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity7 = ((PermissionActivity) mActivity);
                        permissionActivity7.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Util.chooseVideo(mActivity, VIDEO_MIRROR_REQUEST);
                            }
                        }, R.string.perm_storage, perms7);
                        break;
                    case VIDEO_TRANS_REQUEST:
                        String[] perms8 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        PermissionActivity permissionActivity8 = ((PermissionActivity) mActivity);
                        permissionActivity8.checkPermission(new PermissionActivity.CheckPermListener() {
                            @Override
                            public void superPermission() {
                                Util.chooseVideo(mActivity, VIDEO_TRANS_REQUEST);
                            }
                        }, R.string.perm_storage, perms8);
                        break;

                }
            }
        });

    }

    /**
     * The same ids are wired in VideoCutPage$$ViewBinder; each case repeats the list-card pattern:
     * a permission check, then a picker with the code that onActivityResult will match.
     */
    @OnClick({R.id.video_parse, R.id.main_photo_addlogo, R.id.main_photo_delogo, R.id.icon_cut_size, R.id.main_video_addlogo, R.id.main_video_delogo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.video_parse:
                String[] parsePerms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionActivity permissionActivity6 = ((PermissionActivity) mActivity);
                permissionActivity6.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // Video parse opens VideoParseFrame as soon as the callback runs, so no
                        // request code is used and onActivityResult plays no part.
                        ActivityUtil.launchActivity(getContext(), VideoParseFrame.class);
                    }
                }, R.string.perm_storage, parsePerms);
                break;
            case R.id.main_photo_addlogo:
                String[] addlogoPerms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionActivity permissionActivity = ((PermissionActivity) mActivity);
                permissionActivity.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // The photo tools use choosePhoto instead of chooseVideo; their result
                        // codes are handled in onActivityResult the same way as the video ones.
                        Util.choosePhoto(mActivity, PHOTO_ADD_REQUEST);
                    }
                }, R.string.perm_storage, addlogoPerms);
                break;
            case R.id.main_photo_delogo:
                String[] delogoPerms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionActivity permissionActivity2 = ((PermissionActivity) mActivity);
                permissionActivity2.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.choosePhoto(mActivity, PHOTO_DEL_REQUEST);
                    }
                }, R.string.perm_storage, delogoPerms);

                break;
            case R.id.icon_cut_size:
                String[] perms3 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionActivity permissionActivity3 = ((PermissionActivity) mActivity);
                permissionActivity3.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        // VIDEO_CUT_SIZE_REQUEST comes back through onActivityResult and opens
                        // VideoCutSizeFrame.
                        Util.chooseVideo(mActivity, VIDEO_CUT_SIZE_REQUEST);
                    }
                }, R.string.perm_storage, perms3);
                break;
            case R.id.main_video_addlogo:
                String[] perms4 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionActivity permissionActivity4 = ((PermissionActivity) mActivity);
                permissionActivity4.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_ADDLOGO_REQUEST);
                    }
                }, R.string.perm_storage, perms4);
                break;
            case R.id.main_video_delogo:
                String[] perms5 = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionActivity permissionActivity5 = ((PermissionActivity) mActivity);
                permissionActivity5.checkPermission(new PermissionActivity.CheckPermListener() {
                    @Override
                    public void superPermission() {
                        Util.chooseVideo(mActivity, VIDEO_DELOGO_REQUEST);
                    }
                }, R.string.perm_storage, perms5);
                break;
        }
    }

    /**
     * selectList and localPath are fields holding the last picker result. After a pick with an
     * empty selection, localPath keeps the path set by the previous pick, and it starts as an
     * empty string.
     */
    public List<LocalMedia> selectList = new ArrayList<>();
    String localPath = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns when no result Intent came back; resultCode is not read, so any Intent that
        // arrives is handled.
        if (data == null || "".equals(data)) {
            return;
        }
        // The request code picks the target screen; a code with no case here ends the method
        // without action.
        switch (requestCode) {
            case PHOTO_DEL_REQUEST:
                // obtainMultipleResult reads the selected media list out of the Intent;
                // single-file tools use only its first item's path.
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("path", localPath);
                // DoodleParams is parcelled into the bundle under "key_doodle_params". This gives
                // DoodlePhotoFrame the image path plus brush settings: white paint with a unit
                // size of 30, items that cannot be scaled, and a zoomer scale of 2.5.
                DoodleParams params = new DoodleParams();
                params.mImagePath = localPath;
                // 画笔大小
                params.mPaintUnitSize = 30;
                params.mPaintColor = Color.WHITE;
                // 不支持缩放涂鸦项
                params.mSupportScaleItem = false;
                params.mZoomerScale = 2.5f;
                bundle3.putParcelable("key_doodle_params", params);
                ActivityUtil.launchActivity(mActivity, DoodlePhotoFrame.class, bundle3);
                break;
            case PHOTO_ADD_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle4 = new Bundle();
                bundle4.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), PhotoAddlogoFrame.class, bundle4);
                break;

            // Each single-file case runs the same three steps: read the selection, keep the first
            // path, and launch the editor with that path as a String under "path".
            case VIDEO_COMPRESS_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle5 = new Bundle();
                bundle5.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoCompressFrame.class, bundle5);
                break;
            case VIDEO_CUT_TIME_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle6 = new Bundle();
                bundle6.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoTrimmerFrame.class, bundle6);
                break;
            case VIDEO_CONCAT_REQUEST:
                // The concat case alone keeps every selected path, in the order the picker returns
                // them. It passes them with putStringArrayList under the same "path" key, so
                // VideoConcatFrame receives an ArrayList rather than a String. Example: picking
                // three videos sends a list of three paths, and an empty selection sends an empty
                // list.
                ArrayList<String> localArrayPath = new ArrayList<>();
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        localArrayPath.add(selectList.get(i).getPath());
                    }
                }
                Bundle bundle7 = new Bundle();
                bundle7.putStringArrayList("path", localArrayPath);
                ActivityUtil.launchActivity(getContext(), VideoConcatFrame.class, bundle7);
                break;
            case VIDEO_DELOGO_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle = new Bundle();
                bundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoDelogoFrame.class, bundle);
                break;
            case VIDEO_ADDLOGO_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle8 = new Bundle();
                bundle8.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoAddLogoFrame.class, bundle8);
                break;
            case VIDEO_COMPLEX_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle9 = new Bundle();
                bundle9.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoComplexFrame.class, bundle9);
                break;
            case VIDEO_CUT_SIZE_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle10 = new Bundle();
                bundle10.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoCutSizeFrame.class, bundle10);
                break;
            case VIDEO_SPEED_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle11 = new Bundle();
                bundle11.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoSpeedFrame.class, bundle11);
                break;
            case VIDEO_MIRROR_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle bundle12 = new Bundle();
                bundle12.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoMirrorFrame.class, bundle12);
                break;
            case VIDEO_TRANS_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle transBundle = new Bundle();
                transBundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), VideoTransposeFrame.class, transBundle);
                break;
            case VIDEO_GIF_REQUEST:
                selectList = PictureSelector.obtainMultipleResult(data);
                if (selectList != null && selectList.size() > 0) {
                    localPath = selectList.get(0).getPath();
                }
                Bundle gifBundle = new Bundle();
                gifBundle.putString("path", localPath);
                ActivityUtil.launchActivity(getContext(), Video2GifFrame.class, gifBundle);
                break;
        }
    }

    /**
     * Flags read by the base page: this page asks for its load task to run and does not show an
     * empty view.
     */
    @Override
    protected boolean isNeedLoadTask() {
        return true;
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected void loadingMoreItemTask() {

    }

    @Override
    protected void loadingTask() {
        // Banners are fetched through CommonMethods with a NoLoadingSubscriber; its onNext hands
        // the list to initBannerData, which shows or hides the banner view.
        HiManager.getBean(CommonMethods.class).getBanner(new NoLoadingSubscriber<List<Banner>>(new SubscriberOnNextListener<List<Banner>>() {
            @Override
            public void onNext(List<Banner> banners) {
                initBannerData(banners);
            }
        }));
    }

    private void initBannerData(final List<Banner> banners) {
        // An empty list hides the banner. A non-empty list makes it visible, stores the banners,
        // initialises the view, and attaches the poster click handler, in that order.
        if (banners.size() > 0) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setBanners(banners);
            bannerView.initView();
            bannerView.setOnPosterClickListener(new MBannerView.IPosterClickListener() {
                @Override
                public void setOnPosterClick(int position) {
                    // Each poster click first reports the clicked banner's id through clickBanner;
                    // that call's result is ignored, and the navigation below does not wait for
                    // it.
                    HiManager.getBean(CommonMethods.class).clickBanner(new NoLoadingSubscriber<>(new SubscriberOnNextListener() {
                        @Override
                        public void onNext(Object object) {
                        }
                    }), banners.get(position).getId());
                    // Only a handle page of "Web" has an action: its handle_param is parsed as a
                    // URI and opened with ACTION_VIEW. Any other value does nothing beyond the
                    // click report.
                    switch (banners.get(position).getHandle_page()) {
                        case "Web":
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(banners.get(position).getHandle_param()));
                            mActivity.startActivity(intent);
                            break;
                    }
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills each item_main_layout row from a MainData card: the icon from its drawable id, then
     * the content and title text.
     */
    class MainDataAdapter extends BaseQuickAdapter<MainData, BaseViewHolder> {

        public MainDataAdapter(List<MainData> datas) {
            super(R.layout.item_main_layout, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, MainData item) {
            ImageView imageView = helper.getView(R.id.main_img);
            // This two-argument getDrawable passes a null theme, and it exists only on API level
            // 21 and above.
            imageView.setImageDrawable(getResources().getDrawable(item.getResId(), null));
            helper.setText(R.id.content, item.getContent());
            helper.setText(R.id.title, item.getTitle());
        }
    }
}
