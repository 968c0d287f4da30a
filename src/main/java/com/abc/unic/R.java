package com.abc.unic;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int camera_id = 2130837584;
        public static int cropAspectRatioX = 2130837619;
        public static int cropAspectRatioY = 2130837620;
        public static int cropAutoZoomEnabled = 2130837621;
        public static int cropBackgroundColor = 2130837622;
        public static int cropBorderCornerColor = 2130837623;
        public static int cropBorderCornerLength = 2130837624;
        public static int cropBorderCornerOffset = 2130837625;
        public static int cropBorderCornerThickness = 2130837626;
        public static int cropBorderLineColor = 2130837627;
        public static int cropBorderLineThickness = 2130837628;
        public static int cropFixAspectRatio = 2130837629;
        public static int cropGuidelines = 2130837630;
        public static int cropGuidelinesColor = 2130837631;
        public static int cropGuidelinesThickness = 2130837632;
        public static int cropInitialCropWindowPaddingRatio = 2130837633;
        public static int cropMaxCropResultHeightPX = 2130837634;
        public static int cropMaxCropResultWidthPX = 2130837635;
        public static int cropMaxZoom = 2130837636;
        public static int cropMinCropResultHeightPX = 2130837637;
        public static int cropMinCropResultWidthPX = 2130837638;
        public static int cropMinCropWindowHeight = 2130837639;
        public static int cropMinCropWindowWidth = 2130837640;
        public static int cropScaleType = 2130837641;
        public static int cropShape = 2130837642;
        public static int cropShowCropOverlay = 2130837643;
        public static int cropShowProgressBar = 2130837644;
        public static int cropSnapRadius = 2130837645;
        public static int cropTouchRadius = 2130837646;
        public static int duration_max = 2130837670;
        public static int iconLeft = 2130837708;
        public static int iconMargin = 2130837709;
        public static int iconRight = 2130837710;
        public static int iconSize = 2130837711;
        public static int iconSrc = 2130837712;
        public static int show_fps = 2130837901;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2130968608;
        public static int blue = 2130968609;
        public static int colorAccent = 2130968618;
        public static int colorPrimary = 2130968619;
        public static int colorPrimaryDark = 2130968620;
        public static int colorTextMain = 2130968621;
        public static int color_not_enable = 2130968622;
        public static int lightBlack = 2130968653;
        public static int red = 2130968682;
        public static int separate = 2130968689;
        public static int translucent = 2130968698;
        public static int white = 2130968709;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131034190;
        public static int activity_vertical_margin = 2131034191;
        public static int drawer_text_padding = 2131034204;
        public static int drawer_text_size = 2131034205;
        public static int navigation_drawer_width = 2131034222;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int backdrop = 2131099738;
        public static int bg_beta = 2131099739;
        public static int bg_button_green_cycle = 2131099740;
        public static int bg_camera_type_selector = 2131099741;
        public static int bg_progress_dialog = 2131099742;
        public static int btn_back_selector = 2131099743;
        public static int btn_foreground_selector = 2131099748;
        public static int btn_green_shape = 2131099749;
        public static int checkerboard = 2131099754;
        public static int checktile = 2131099755;
        public static int crop_image_menu_flip = 2131099756;
        public static int crop_image_menu_rotate_left = 2131099757;
        public static int crop_image_menu_rotate_right = 2131099758;
        public static int editor_border = 2131099855;
        public static int folder_bg = 2131099856;
        public static int ic_answer = 2131099858;
        public static int ic_arrow_hide = 2131099859;
        public static int ic_arrow_show = 2131099860;
        public static int ic_back = 2131099861;
        public static int ic_brush = 2131099862;
        public static int ic_brush_big = 2131099863;
        public static int ic_brush_big_checked = 2131099864;
        public static int ic_brush_small = 2131099865;
        public static int ic_brush_small_checked = 2131099866;
        public static int ic_btn_select_errors = 2131099867;
        public static int ic_camera = 2131099868;
        public static int ic_camera_enhance_black_24dp = 2131099869;
        public static int ic_color_blue = 2131099870;
        public static int ic_color_red = 2131099871;
        public static int ic_crop = 2131099872;
        public static int ic_delete_cell = 2131099873;
        public static int ic_eraser_checked = 2131099874;
        public static int ic_eraser_unchecked = 2131099875;
        public static int ic_error_text = 2131099876;
        public static int ic_flash_auto = 2131099877;
        public static int ic_flash_off = 2131099878;
        public static int ic_flash_on = 2131099879;
        public static int ic_gif = 2131099880;
        public static int ic_launcher_background = 2131099881;
        public static int ic_launcher_foreground = 2131099882;
        public static int ic_ok = 2131099883;
        public static int ic_pen = 2131099884;
        public static int ic_photo = 2131099885;
        public static int ic_photo_camera = 2131099886;
        public static int ic_rect_checked = 2131099887;
        public static int ic_rect_normal = 2131099888;
        public static int ic_redo = 2131099889;
        public static int ic_rotate_left = 2131099890;
        public static int ic_save = 2131099891;
        public static int ic_undo = 2131099892;
        public static int icon_back = 2131099894;
        public static int icon_image_select = 2131099895;
        public static int icon_image_un_select = 2131099896;
        public static int im_crop_overlay_view_add_normal_tag = 2131099897;
        public static int im_crop_overlay_view_add_selected_tag = 2131099898;
        public static int im_crop_overlay_view_choose_tag = 2131099899;
        public static int im_crop_overlay_view_edit_tag = 2131099900;
        public static int im_white_add_tag = 2131099901;
        public static int light_green_cornors15_btbg = 2131099909;
        public static int muted = 2131099910;
        public static int picture_place_holder = 2131099929;
        public static int redo = 2131099930;
        public static int remove_colors = 2131099931;
        public static int resume_colors = 2131099932;
        public static int shape_green_corners_22dp = 2131099933;
        public static int shape_green_cycle = 2131099934;
        public static int shape_image_view_green_border = 2131099935;
        public static int shape_white_bg_green_border_corners_17dp = 2131099936;
        public static int shape_white_with_corners = 2131099937;
        public static int text_indicator = 2131099955;
        public static int toast_back = 2131099956;
        public static int undo = 2131099960;

        private drawable() {
        }
    }

    public static final class id {
        public static int CropOverlayView = 2131165186;
        public static int CropProgressBar = 2131165187;
        public static int ImageView_image = 2131165189;
        public static int answer = 2131165261;
        public static int answer_container = 2131165262;
        public static int any = 2131165263;
        public static int arrow = 2131165264;
        public static int back = 2131165266;
        public static int back_container = 2131165267;
        public static int brush = 2131165277;
        public static int brush_big = 2131165278;
        public static int brush_small = 2131165279;
        public static int bt_delete = 2131165280;
        public static int bt_next = 2131165281;
        public static int bt_picture_raw = 2131165282;
        public static int btn_back = 2131165283;
        public static int btn_cancel = 2131165284;
        public static int btn_confirm = 2131165286;
        public static int btn_folder = 2131165290;
        public static int btn_preview = 2131165293;
        public static int btn_select_error = 2131165297;
        public static int capture_layout = 2131165304;
        public static int center = 2131165308;
        public static int centerCrop = 2131165309;
        public static int centerInside = 2131165310;
        public static int color_panel = 2131165326;
        public static int confirm = 2131165327;
        public static int confirm_container = 2131165328;
        public static int container = 2131165329;
        public static int cropImageView = 2131165336;
        public static int crop_container = 2131165337;
        public static int crop_image_menu_crop = 2131165338;
        public static int crop_image_menu_rotate = 2131165339;
        public static int crop_nav_go_back = 2131165340;
        public static int crop_ok = 2131165341;
        public static int crop_rotate = 2131165342;
        public static int dialog_view = 2131165391;
        public static int eraser = 2131165399;
        public static int fitCenter = 2131165408;
        public static int fl_folder = 2131165412;
        public static int fouce_view = 2131165419;
        public static int frame_layout = 2131165420;
        public static int front = 2131165421;
        public static int im_crop = 2131165439;
        public static int image_flash = 2131165443;
        public static int image_photo = 2131165445;
        public static int image_switch = 2131165447;
        public static int img_screenshot = 2131165448;
        public static int iv_camera = 2131165457;
        public static int iv_gif = 2131165460;
        public static int iv_image = 2131165461;
        public static int iv_masking = 2131165462;
        public static int iv_rotate = 2131165467;
        public static int iv_select = 2131165469;
        public static int jcameraview = 2131165471;
        public static int main_action_crop = 2131165488;
        public static int main_action_rotate = 2131165489;
        public static int masking = 2131165491;
        public static int off = 2131165506;
        public static int on = 2131165507;
        public static int onTouch = 2131165508;
        public static int oval = 2131165509;
        public static int paint_bar = 2131165515;
        public static int process_img = 2131165531;
        public static int progress_bar = 2131165533;
        public static int rect = 2131165541;
        public static int rectangle = 2131165542;
        public static int redo = 2131165544;
        public static int remove_colors = 2131165546;
        public static int resultImageText = 2131165547;
        public static int resultImageView = 2131165548;
        public static int rl_bottom_bar = 2131165554;
        public static int rl_top_bar = 2131165556;
        public static int rotate_container = 2131165558;
        public static int rv_folder = 2131165559;
        public static int rv_image = 2131165560;
        public static int save = 2131165562;
        public static int toast_text = 2131165646;
        public static int tv_back = 2131165650;
        public static int tv_confirm = 2131165654;
        public static int tv_error_count = 2131165659;
        public static int tv_folder_name = 2131165662;
        public static int tv_folder_size = 2131165663;
        public static int tv_indicator = 2131165664;
        public static int tv_message = 2131165665;
        public static int tv_next = 2131165667;
        public static int tv_next_image = 2131165668;
        public static int tv_picture_raw = 2131165669;
        public static int tv_pre_image = 2131165670;
        public static int tv_preview = 2131165671;
        public static int tv_redo = 2131165674;
        public static int tv_select = 2131165678;
        public static int tv_time = 2131165679;
        public static int tv_title = 2131165680;
        public static int undo = 2131165683;
        public static int video_preview = 2131165688;
        public static int view_center = 2131165690;
        public static int view_pager = 2131165691;
        public static int vp_image = 2131165693;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_camera = 2131361820;
        public static int activity_clip_image = 2131361821;
        public static int activity_crop_result = 2131361822;
        public static int activity_deal_pictures = 2131361823;
        public static int activity_draw = 2131361824;
        public static int activity_editor_horizontal = 2131361825;
        public static int activity_editor_vertical = 2131361826;
        public static int activity_helloworld = 2131361827;
        public static int activity_image_select = 2131361828;
        public static int activity_main = 2131361829;
        public static int activity_preview = 2131361831;
        public static int activity_test_image_lay = 2131361833;
        public static int adapter_camera = 2131361836;
        public static int adapter_folder = 2131361837;
        public static int adapter_images_item = 2131361838;
        public static int camera_view = 2131361839;
        public static int crop_image_activity = 2131361840;
        public static int crop_image_view = 2131361841;
        public static int crop_image_view_for_multi = 2131361842;
        public static int deal_pic_detail_points_activity_lay = 2131361882;
        public static int fragment_main_customized = 2131361883;
        public static int fragment_main_min_max = 2131361884;
        public static int fragment_main_oval = 2131361885;
        public static int fragment_main_rect = 2131361886;
        public static int fragment_main_scale_center = 2131361887;
        public static int layout_alert_redo_confirm = 2131361898;
        public static int layout_image_item = 2131361899;
        public static int progress_dialog_layout = 2131361915;
        public static int toast_layout = 2131361921;

        private layout() {
        }
    }

    public static final class menu {
        public static int crop_image_menu = 2131427328;
        public static int main = 2131427330;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492873;
        public static int ic_launcher_round = 2131492874;
        public static int im_kuan_bottom_left = 2131492875;
        public static int im_kuan_bottom_right = 2131492876;
        public static int im_kuan_top_left = 2131492877;
        public static int im_kuan_top_right = 2131492878;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131558427;
        public static int app_title = 2131558428;
        public static int crop_image_activity_no_permissions = 2131558429;
        public static int crop_image_activity_title = 2131558430;
        public static int crop_image_menu_crop = 2131558431;
        public static int crop_image_menu_flip = 2131558432;
        public static int crop_image_menu_flip_horizontally = 2131558433;
        public static int crop_image_menu_flip_vertically = 2131558434;
        public static int crop_image_menu_rotate_left = 2131558435;
        public static int crop_image_menu_rotate_right = 2131558436;
        public static int drawer_option_customized_overlay = 2131558745;
        public static int drawer_option_min_max = 2131558746;
        public static int drawer_option_oval = 2131558747;
        public static int drawer_option_rect = 2131558748;
        public static int drawer_option_reset_crop_rect = 2131558749;
        public static int drawer_option_scale_center = 2131558750;
        public static int drawer_option_set_initial_crop_rect = 2131558751;
        public static int drawer_option_title = 2131558752;
        public static int drawer_option_title2 = 2131558753;
        public static int drawer_option_toggle_aspect_ratio = 2131558754;
        public static int drawer_option_toggle_auto_zoom = 2131558755;
        public static int drawer_option_toggle_guidelines = 2131558756;
        public static int drawer_option_toggle_max_zoom = 2131558757;
        public static int drawer_option_toggle_scale = 2131558758;
        public static int drawer_option_toggle_shape = 2131558759;
        public static int drawer_option_toggle_show_overlay = 2131558760;
        public static int drawer_option_toggle_show_progress_bar = 2131558761;
        public static int main_action_crop = 2131558763;
        public static int main_action_rotate = 2131558764;
        public static int main_drawer_close = 2131558765;
        public static int main_drawer_load = 2131558766;
        public static int main_drawer_open = 2131558767;
        public static int pick_image_intent_chooser_title = 2131558768;
        public static int result_image_desc = 2131558769;
        public static int selector_all_image = 2131558771;
        public static int selector_cancel = 2131558772;
        public static int selector_confirm = 2131558773;
        public static int selector_hint = 2131558774;
        public static int selector_image = 2131558775;
        public static int selector_image_num = 2131558776;
        public static int selector_permissions_hint = 2131558777;
        public static int selector_preview = 2131558778;
        public static int selector_select = 2131558779;
        public static int selector_send = 2131558780;
        public static int selector_this_month = 2131558781;
        public static int selector_this_today = 2131558782;
        public static int selector_this_week = 2131558783;

        private string() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131755012;
        public static int image_selector_file_paths = 2131755013;
        public static int rc_file_path = 2131755015;
        public static int backup_rules = 2131755008;
        public static int data_extraction_rules = 2131755009;
        public static int network_security_config = 2131755014;

        private xml() {
        }
    }

    public static final class style {
        public static int ButtonStyle = 2131624100;
        public static int Cropper_Widget_Drawer_Option_TextView = 2131624101;
        public static int Cropper_Widget_Drawer_Seperator = 2131624102;
        public static int Cropper_Widget_Drawer_Title_TextView = 2131624103;
        public static int loading_dialog = 2131624325;
        public static int progress_dialog = 2131624326;

        private style() {
        }
    }

    public static final class styleable {
        public static int CameraBridgeViewBase_camera_id;
        public static int CameraBridgeViewBase_show_fps = 1;
        public static int CropImageView_cropAspectRatioX;
        public static int CropImageView_cropAspectRatioY = 1;
        public static int CropImageView_cropAutoZoomEnabled = 2;
        public static int CropImageView_cropBackgroundColor = 3;
        public static int CropImageView_cropBorderCornerColor = 4;
        public static int CropImageView_cropBorderCornerLength = 5;
        public static int CropImageView_cropBorderCornerOffset = 6;
        public static int CropImageView_cropBorderCornerThickness = 7;
        public static int CropImageView_cropBorderLineColor = 8;
        public static int CropImageView_cropBorderLineThickness = 9;
        public static int CropImageView_cropFixAspectRatio = 10;
        public static int CropImageView_cropGuidelines = 11;
        public static int CropImageView_cropGuidelinesColor = 12;
        public static int CropImageView_cropGuidelinesThickness = 13;
        public static int CropImageView_cropInitialCropWindowPaddingRatio = 14;
        public static int CropImageView_cropMaxCropResultHeightPX = 15;
        public static int CropImageView_cropMaxCropResultWidthPX = 16;
        public static int CropImageView_cropMaxZoom = 17;
        public static int CropImageView_cropMinCropResultHeightPX = 18;
        public static int CropImageView_cropMinCropResultWidthPX = 19;
        public static int CropImageView_cropMinCropWindowHeight = 20;
        public static int CropImageView_cropMinCropWindowWidth = 21;
        public static int CropImageView_cropScaleType = 22;
        public static int CropImageView_cropShape = 23;
        public static int CropImageView_cropShowCropOverlay = 24;
        public static int CropImageView_cropShowProgressBar = 25;
        public static int CropImageView_cropSnapRadius = 26;
        public static int CropImageView_cropTouchRadius = 27;
        public static int JCameraView_duration_max;
        public static int JCameraView_iconLeft = 1;
        public static int JCameraView_iconMargin = 2;
        public static int JCameraView_iconRight = 3;
        public static int JCameraView_iconSize = 4;
        public static int JCameraView_iconSrc = 5;
        public static int[] CameraBridgeViewBase = {R.attr.camera_id, R.attr.show_fps};
        public static int[] CropImageView = {R.attr.cropAspectRatioX, R.attr.cropAspectRatioY, R.attr.cropAutoZoomEnabled, R.attr.cropBackgroundColor, R.attr.cropBorderCornerColor, R.attr.cropBorderCornerLength, R.attr.cropBorderCornerOffset, R.attr.cropBorderCornerThickness, R.attr.cropBorderLineColor, R.attr.cropBorderLineThickness, R.attr.cropFixAspectRatio, R.attr.cropGuidelines, R.attr.cropGuidelinesColor, R.attr.cropGuidelinesThickness, R.attr.cropInitialCropWindowPaddingRatio, R.attr.cropMaxCropResultHeightPX, R.attr.cropMaxCropResultWidthPX, R.attr.cropMaxZoom, R.attr.cropMinCropResultHeightPX, R.attr.cropMinCropResultWidthPX, R.attr.cropMinCropWindowHeight, R.attr.cropMinCropWindowWidth, R.attr.cropScaleType, R.attr.cropShape, R.attr.cropShowCropOverlay, R.attr.cropShowProgressBar, R.attr.cropSnapRadius, R.attr.cropTouchRadius};
        public static int[] JCameraView = {R.attr.duration_max, R.attr.iconLeft, R.attr.iconMargin, R.attr.iconRight, R.attr.iconSize, R.attr.iconSrc};

        private styleable() {
        }
    }
}
