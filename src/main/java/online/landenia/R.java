package online.landenia;

public final class R {

    private R() { }

    public static final class array {
        private array() { }

        public static int theme_options = 2130903040;
        public static int theme_values = 2130903041;
    }

    public static final class attr {
        private attr() { }

        public static int fullscreenBackgroundColor = 2130969133;
        public static int fullscreenTextColor = 2130969134;
    }

    public static final class color {
        private color() { }

        public static int black = 2131099681;
        public static int black_overlay = 2131099682;
        public static int colorOnSurface = 2131099697;
        public static int colorSurface = 2131099698;
        public static int currentColor = 2131099699;
        public static int feed_item_separator_color = 2131099744;
        public static int grey = 2131099747;
        public static int grey_dark = 2131099748;
        public static int ic_launcher_background = 2131099751;
        public static int light_blue_600 = 2131099752;
        public static int light_blue_900 = 2131099753;
        public static int light_blue_A200 = 2131099754;
        public static int light_blue_A400 = 2131099755;
        public static int linearLayoutBackground = 2131099756;
        public static int notification_background = 2131100412;
        public static int orange_500 = 2131100415;
        public static int orange_700 = 2131100416;
        public static int orange_a700 = 2131100417;
        public static int orange_a700dark = 2131100418;
        public static int purple_200 = 2131100428;
        public static int purple_500 = 2131100429;
        public static int purple_700 = 2131100430;
        public static int red = 2131100431;
        public static int teal_200 = 2131100444;
        public static int teal_700 = 2131100445;
        public static int white = 2131100450;
    }

    public static final class dimen {
        private dimen() { }

        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int feed_item_button_margin = 2131165333;
        public static int feed_item_button_text_size = 2131165334;
        public static int feed_item_corner_radius = 2131165335;
        public static int feed_item_elevation = 2131165336;
        public static int feed_item_image_height = 2131165337;
        public static int feed_item_margin = 2131165338;
        public static int feed_item_padding = 2131165339;
        public static int feed_item_separator_height = 2131165340;
        public static int feed_item_separator_margin_bottom = 2131165341;
        public static int feed_item_separator_margin_top = 2131165342;
        public static int feed_item_subtitle_text_size = 2131165343;
        public static int feed_item_text_margin = 2131165344;
        public static int feed_item_title_text_size = 2131165345;
        public static int feed_item_username_text_size = 2131165346;
        public static int list_item_spacing = 2131165357;
        public static int list_item_spacing_half = 2131165358;
        public static int record_button_height = 2131166004;
        public static int record_button_image_size = 2131166005;
        public static int record_button_record_corner_radius = 2131166006;
        public static int text_margin = 2131166012;
    }

    public static final class drawable {
        private drawable() { }

        public static int activity_ride = 2131230839;
        public static int activity_run = 2131230840;
        public static int activity_sup = 2131230841;
        public static int activity_walk = 2131230842;
        public static int badge_background = 2131230845;
        public static int comments = 2131230857;
        public static int home = 2131230863;
        public static int ic_launcher = 2131230875;
        public static int ic_launcher_round = 2131230876;
        public static int ic_location = 2131230877;
        public static int ic_notification = 2131230889;
        public static int icon_upload = 2131230891;
        public static int like = 2131230893;
        public static int mylocation_icon_bearing = 2131230956;
        public static int profile = 2131230980;
        public static int record = 2131230981;
        public static int record_pause = 2131230982;
        public static int record_start = 2131230983;
        public static int record_stop = 2131230984;
        public static int round_mask = 2131230985;
        public static int route = 2131230987;
        public static int search = 2131230988;
        public static int settings = 2131230989;
        public static int share = 2131230990;
        public static int stats = 2131230993;
    }

    public static final class id {
        private id() { }

        public static int action_athleteFragment_pop = 2131296308;
        public static int action_athleteFragment_to_subscriptionsFragment = 2131296309;
        public static int action_bikeSettingsFragment_to_bikeSettingsItemFragment = 2131296317;
        public static int action_commentsFragment_to_athleteFragment = 2131296318;
        public static int action_feedFragment_to_athleteFragment = 2131296322;
        public static int action_feedFragment_to_commentsFragment = 2131296323;
        public static int action_feedFragment_to_likesFragment = 2131296324;
        public static int action_feedFragment_to_notificationsFragment = 2131296325;
        public static int action_infoFragment_to_athleteFragment = 2131296327;
        public static int action_infoFragment_to_searchFragment = 2131296328;
        public static int action_infoFragment_to_settingsFragment = 2131296329;
        public static int action_infoFragment_to_subscriptionsFragment = 2131296330;
        public static int action_likesFragment_to_athleteFragment = 2131296331;
        public static int action_notifications = 2131296337;
        public static int action_notificationsFragment_to_athleteFragment = 2131296338;
        public static int action_notificationsFragment_to_commentsFragment = 2131296339;
        public static int action_notificationsFragment_to_likesFragment = 2131296340;
        public static int action_search = 2131296341;
        public static int action_searchFragment_to_athleteFragment = 2131296342;
        public static int action_settings = 2131296343;
        public static int action_settingsFragment_to_bikeSettingsFragment = 2131296344;
        public static int action_subscriptionsFragment_to_athleteFragment = 2131296345;
        public static int activityAvgElevation = 2131296348;
        public static int activityAvgSpeed = 2131296349;
        public static int activityDistance = 2131296350;
        public static int activityStartedAt = 2131296351;
        public static int activityUserName = 2131296352;
        public static int activity_item_user_avatar = 2131296354;
        public static int activity_type_list_dialog_list = 2131296355;
        public static int activity_type_list_dialog_title = 2131296356;
        public static int addBikeButton = 2131296358;
        public static int altitudeTextView = 2131296363;
        public static int animationView = 2131296369;
        public static int athleteAvatar = 2131296375;
        public static int athleteButtonSubscribe = 2131296376;
        public static int athleteButtonSubscribeLayout = 2131296377;
        public static int athleteFragment = 2131296378;
        public static int athleteName = 2131296379;
        public static int athleteNickName = 2131296380;
        public static int athleteShare = 2131296381;
        public static int backToLoginButton = 2131296387;
        public static int bikeName = 2131296393;
        public static int bikeRecyclerView = 2131296394;
        public static int bikeSettingsFragment = 2131296395;
        public static int bikeSettingsItemFragment = 2131296396;
        public static int bikeWeight = 2131296397;
        public static int bike_name_input = 2131296398;
        public static int bike_weight_input = 2131296399;
        public static int bike_wheel_input = 2131296400;
        public static int buttonActivityType = 2131296412;
        public static int buttonComments = 2131296413;
        public static int buttonCommentsSendComment = 2131296414;
        public static int buttonLike = 2131296415;
        public static int buttonShare = 2131296417;
        public static int buttonStats = 2131296418;
        public static int center_location_button = 2131296428;
        public static int comment_author = 2131296443;
        public static int comment_created_at = 2131296444;
        public static int comment_item = 2131296445;
        public static int comment_item_user_avatar = 2131296446;
        public static int comment_text = 2131296447;
        public static int commentsFragment = 2131296448;
        public static int comments_recycler_view = 2131296449;
        public static int comments_swipe_refresh_layout = 2131296450;
        public static int connectionStatusOverlay = 2131296454;
        public static int container = 2131296457;
        public static int controlsActivity = 2131296462;
        public static int coordinatesContainer = 2131296463;
        public static int distanceTextView = 2131296495;
        public static int divider = 2131296496;
        public static int editTextNewComment = 2131296511;
        public static int elevationGainTextView = 2131296515;
        public static int elevationLossTextView = 2131296516;
        public static int email_edit_text = 2131296517;
        public static int feedFragment = 2131296530;
        public static int feed_item_card_view = 2131296531;
        public static int feed_item_image_view = 2131296532;
        public static int feed_item_title_text_view = 2131296533;
        public static int feed_progress_bar = 2131296534;
        public static int followersButtonsContainer = 2131296547;
        public static int followersContainer = 2131296548;
        public static int followersCount = 2131296549;
        public static int followersInfoContainer = 2131296550;
        public static int followersLabel = 2131296551;
        public static int followersLayout = 2131296552;
        public static int followingCount = 2131296553;
        public static int followingLabel = 2131296554;
        public static int followingLayout = 2131296555;
        public static int icon = 2131296579;
        public static int iconPhysicalActivity = 2131296580;
        public static int infoFragment = 2131296591;
        public static int latitudeTextView = 2131296602;
        public static int layoutNewComment = 2131296604;
        public static int like_item = 2131296608;
        public static int like_item_created_at = 2131296609;
        public static int like_item_user_avatar = 2131296610;
        public static int like_item_user_locality = 2131296611;
        public static int like_item_user_name = 2131296612;
        public static int likesFragment = 2131296613;
        public static int likes_recycler_view = 2131296614;
        public static int likes_swipe_refresh_layout = 2131296615;
        public static int loading = 2131296621;
        public static int localityText = 2131296623;
        public static int loginButton = 2131296624;
        public static int longitudeTextView = 2131296625;
        public static int mapContainer = 2131296629;
        public static int mapView = 2131296630;
        public static int menuContainer = 2131296657;
        public static int name_edit_text = 2131296692;
        public static int nav_graph = 2131296694;
        public static int nav_host_fragment = 2131296695;
        public static int nav_view = 2131296697;
        public static int notification_badge_count = 2131296714;
        public static int notification_icon = 2131296715;
        public static int notification_item = 2131296716;
        public static int notification_item_button_confirm = 2131296717;
        public static int notification_item_button_decline = 2131296718;
        public static int notification_item_buttons = 2131296719;
        public static int notification_item_message = 2131296720;
        public static int notification_item_title = 2131296721;
        public static int notification_item_user_avatar = 2131296722;
        public static int notificationsFragment = 2131296725;
        public static int notifications_recycler_view = 2131296726;
        public static int password_edit_text = 2131296755;
        public static int physicalActivityLabel = 2131296761;
        public static int pressureTextView = 2131296770;
        public static int profileAtheleteAvatar = 2131296771;
        public static int profileAtheleteProfileTitle = 2131296772;
        public static int profileAtheleteSubscribers = 2131296773;
        public static int profileAtheleteSubscriptions = 2131296774;
        public static int profileAtheteNickname = 2131296775;
        public static int profileAthleteName = 2131296776;
        public static int recordFragment = 2131296784;
        public static int recycler_view = 2131296786;
        public static int registerButton = 2131296787;
        public static int save_bike_button = 2131296799;
        public static int searchFragment = 2131296810;
        public static int search_button = 2131296813;
        public static int search_input = 2131296817;
        public static int search_invite_friends_button = 2131296818;
        public static int search_item = 2131296819;
        public static int search_item_button_subscribe = 2131296820;
        public static int search_item_user_avatar = 2131296821;
        public static int search_item_user_hint = 2131296822;
        public static int search_item_user_name = 2131296823;
        public static int search_item_user_nickname = 2131296824;
        public static int search_list = 2131296825;
        public static int settingsFragment = 2131296835;
        public static int settings_container = 2131296836;
        public static int speedTextView = 2131296857;
        public static int start_button = 2131296873;
        public static int statisticsGraph = 2131296876;
        public static int stepsCountTextView = 2131296878;
        public static int stop_button = 2131296880;
        public static int subscription_item = 2131296884;
        public static int subscription_item_button_subscribe = 2131296885;
        public static int subscription_item_user_avatar = 2131296886;
        public static int subscription_item_user_hint = 2131296887;
        public static int subscription_item_user_name = 2131296888;
        public static int subscription_item_user_nickname = 2131296889;
        public static int subscriptionsFragment = 2131296890;
        public static int subscriptions_list = 2131296891;
        public static int surname_edit_text = 2131296893;
        public static int swipe_refresh_layout = 2131296894;
        public static int text = 2131296910;
        public static int textView = 2131296917;
        public static int thanksTextView2 = 2131296928;
        public static int thanksTextView3 = 2131296929;
        public static int thanksTextView4 = 2131296930;
        public static int versionTextView = 2131296955;
        public static int view = 2131296957;
        public static int weeklyDistance = 2131296966;
        public static int weeklyElevation = 2131296967;
        public static int weeklyStatsContainer = 2131296968;
        public static int weeklyStatsLabel = 2131296969;
        public static int weeklyTime = 2131296970;
    }

    public static final class layout {
        private layout() { }

        public static int activity_login = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_register = 2131492894;
        public static int activity_type_list_dialog = 2131492895;
        public static int activity_type_list_dialog_item = 2131492896;
        public static int comment_item_layout = 2131492898;
        public static int feed_item_layout = 2131492917;
        public static int fragment_athlete = 2131492918;
        public static int fragment_bike_settings = 2131492919;
        public static int fragment_bike_settings_item = 2131492920;
        public static int fragment_comments = 2131492921;
        public static int fragment_feed = 2131492922;
        public static int fragment_info = 2131492923;
        public static int fragment_likes = 2131492924;
        public static int fragment_likes_item_layout = 2131492925;
        public static int fragment_notifications = 2131492926;
        public static int fragment_notifications_item = 2131492927;
        public static int fragment_record = 2131492928;
        public static int fragment_search = 2131492929;
        public static int fragment_search_item = 2131492930;
        public static int fragment_settings = 2131492931;
        public static int fragment_subscriptions = 2131492932;
        public static int fragment_subscriptions_item = 2131492933;
        public static int notification_badge = 2131492990;
        public static int settings_bike_item = 2131493023;
    }

    public static final class menu {
        private menu() { }

        public static int bottom_nav_menu = 2131623936;
        public static int menu_feed_fragment = 2131623937;
        public static int menu_info_fragment = 2131623938;
    }

    public static final class navigation {
        private navigation() { }

        public static int nav_graph = 2131689472;
    }

    public static final class raw {
        private raw() { }

        public static int bicycle_logo = 2131820544;
    }

    public static final class string {
        private string() { }

        public static int acra_crash_title = 2131886109;
        public static int acra_toast_text = 2131886110;
        public static int action_back_to_login = 2131886112;
        public static int action_initialize_trip_service = 2131886113;
        public static int action_pause_trip_service = 2131886114;
        public static int action_register = 2131886111;
        public static int action_resume_trip_service = 2131886115;
        public static int action_settings = 2131886116;
        public static int action_shutdown_trip_service = 2131886117;
        public static int action_sign_in = 2131886118;
        public static int action_sign_in_short = 2131886119;
        public static int action_start_trip_service = 2131886120;
        public static int action_stop_trip_service = 2131886121;
        public static int activity_average_speed = 2131886122;
        public static int activity_bike_name_afternoon = 2131886123;
        public static int activity_bike_name_default = 2131886124;
        public static int activity_bike_name_early_morning = 2131886125;
        public static int activity_bike_name_evening = 2131886126;
        public static int activity_bike_name_midday = 2131886127;
        public static int activity_bike_name_morning = 2131886128;
        public static int activity_bike_name_night = 2131886129;
        public static int activity_distance = 2131886130;
        public static int activity_elevation = 2131886131;
        public static int activity_location_unknown = 2131886132;
        public static int altitude = 2131886133;
        public static int app_name = 2131886135;
        public static int athlete_profile = 2131886137;
        public static int athlete_share_text = 2131886138;
        public static int athlete_subscribers = 2131886139;
        public static int athlete_subscribers_title = 2131886140;
        public static int athlete_subscriptions = 2131886141;
        public static int athlete_subscriptions_title = 2131886142;
        public static int biometric_preferences_no_data_hint = 2131886146;
        public static int biometric_resources_net_calories_hint = 2131886147;
        public static int biometrics_preferences_gross_calories_hint = 2131886148;
        public static int biometrics_preferences_weight_only_hint = 2131886149;
        public static int buttonSubscribeTitle = 2131886156;
        public static int button_confirm_title = 2131886157;
        public static int button_decline_title = 2131886158;
        public static int button_ok_title = 2131886159;
        public static int cancel = 2131886177;
        public static int center_map_to_location = 2131886178;
        public static int comments = 2131886185;
        public static int comments_button_label = 2131886186;
        public static int confirm = 2131886189;
        public static int confirmation_code = 2131886190;
        public static int dialog_powersave_message = 2131886196;
        public static int dialog_powersave_title = 2131886197;
        public static int distance = 2131886198;
        public static int distance_km = 2131886199;
        public static int distance_m = 2131886200;
        public static int elevation_gain = 2131886202;
        public static int elevation_loss = 2131886203;
        public static int enable_gps_message = 2131886204;
        public static int enable_notification_access_message = 2131886205;
        public static int error_401 = 2131886206;
        public static int error_404 = 2131886207;
        public static int error_429 = 2131886208;
        public static int error_500 = 2131886209;
        public static int error_loading_data = 2131886212;
        public static int error_title = 2131886213;
        public static int event_feed = 2131886214;
        public static int feed_no_workouts_found = 2131886219;
        public static int gps_signal_received = 2131886233;
        public static int gps_signal_waiting = 2131886234;
        public static int gps_signal_weak = 2131886235;
        public static int grant_permissions = 2131886236;
        public static int granted_permissions = 2131886237;
        public static int info_enter_confirmation_code = 2131886243;
        public static int invalid_confirmation_code = 2131886247;
        public static int invalid_name = 2131886248;
        public static int invalid_password = 2131886249;
        public static int invalid_surname = 2131886250;
        public static int invalid_username = 2131886251;
        public static int invite_friends = 2131886252;
        public static int invite_friends_text = 2131886253;
        public static int latitude = 2131886255;
        public static int leave_comment_hint = 2131886256;
        public static int like_button_label = 2131886257;
        public static int login_failed = 2131886258;
        public static int longitude = 2131886259;
        public static int name = 2131886366;
        public static int network_connection_error = 2131886370;
        public static int new_version_available = 2131886371;
        public static int no_image_selected = 2131886372;
        public static int notification_channel_name_trip_in_progress = 2131886377;
        public static int notification_export_trip_in_progress_message = 2131886378;
        public static int notification_id_trip_in_progress = 2131886379;
        public static int notification_location_service = 2131886375;
        public static int notification_location_service_running_in_background = 2131886376;
        public static int notification_trip_in_progress_title = 2131886380;
        public static int notifications = 2131886381;
        public static int openweather_api_key = 2131886384;
        public static int permanently_denied_activity_recognition_permission = 2131886390;
        public static int permanently_denied_permissions = 2131886391;
        public static int permission_required = 2131886392;
        public static int permissions_required = 2131886393;
        public static int preference_key_autopause_enable = 2131886395;
        public static int preference_key_autopause_manual_override = 2131886396;
        public static int preference_key_autopause_pause_threshold = 2131886397;
        public static int preference_key_autopause_resume_threshold = 2131886398;
        public static int preference_key_autopause_speed_threshold = 2131886399;
        public static int preference_key_bike_mass = 2131886400;
        public static int preference_key_biometrics_use_google_fit_biometrics = 2131886401;
        public static int preference_key_biometrics_user_dob = 2131886402;
        public static int preference_key_biometrics_user_height = 2131886403;
        public static int preference_key_biometrics_user_maxHeartRate = 2131886404;
        public static int preference_key_biometrics_user_restingHeartRate = 2131886405;
        public static int preference_key_biometrics_user_sex = 2131886406;
        public static int preference_key_biometrics_user_vo2max = 2131886407;
        public static int preference_key_biometrics_user_weight = 2131886408;
        public static int preference_key_strava_refresh_token = 2131886409;
        public static int preference_key_wheel_circumference = 2131886410;
        public static int preferences_dashboard_brightness_key = 2131886411;
        public static int preferences_dashboard_brightness_toggle_key = 2131886412;
        public static int preferences_dashboard_safe_zone_bottom_margin = 2131886413;
        public static int preferences_dashboard_safe_zone_left_margin = 2131886414;
        public static int preferences_dashboard_safe_zone_right_margin = 2131886415;
        public static int preferences_dashboard_safe_zone_top_margin = 2131886416;
        public static int preferences_key_advanced_enable_google_fit_resting_heart_rate = 2131886417;
        public static int preferences_key_advanced_enable_google_fit_sync_biometrics = 2131886418;
        public static int preferences_key_advanced_onboard_sensors = 2131886419;
        public static int preferences_key_advanced_use_vo2max_calorie_estimate = 2131886420;
        public static int preferences_paired_ble_devices_key = 2131886421;
        public static int pressure = 2131886422;
        public static int prompt_email = 2131886424;
        public static int prompt_password = 2131886425;
        public static int rationale_permissions = 2131886429;
        public static int read_media_images_permission_required = 2131886430;
        public static int record_button_record_pause_title = 2131886434;
        public static int record_button_record_resume_title = 2131886435;
        public static int record_button_record_start_title = 2131886436;
        public static int record_button_record_stop_title = 2131886437;
        public static int record_location_paused = 2131886431;
        public static int record_location_stopped = 2131886432;
        public static int record_location_waiting_for_gps = 2131886433;
        public static int registered = 2131886438;
        public static int request_again = 2131886439;
        public static int search = 2131886443;
        public static int search_field_hint = 2131886444;
        public static int search_no_results_text = 2131886446;
        public static int settings_application_title = 2131886455;
        public static int settings_bike_my = 2131886456;
        public static int settings_check_for_update = 2131886457;
        public static int settings_equipment_bikes_add = 2131886458;
        public static int settings_equipment_bikes_description = 2131886459;
        public static int settings_equipment_bikes_remove = 2131886460;
        public static int settings_equipment_bikes_title = 2131886461;
        public static int settings_equipment_title = 2131886462;
        public static int settings_openweather_api_key = 2131886463;
        public static int settings_select_theme = 2131886464;
        public static int settings_sync_title = 2131886465;
        public static int settings_theme_dark = 2131886466;
        public static int settings_theme_light = 2131886467;
        public static int settings_theme_system = 2131886468;
        public static int settings_upload_to_strava = 2131886469;
        public static int share_button_label = 2131886470;
        public static int share_link_text = 2131886471;
        public static int share_link_text_athlete = 2131886472;
        public static int share_link_text_my = 2131886473;
        public static int speed = 2131886477;
        public static int stats_this_week = 2131886482;
        public static int steps_count = 2131886484;
        public static int surname = 2131886486;
        public static int title_activity_main = 2131886490;
        public static int title_home = 2131886491;
        public static int title_notifications = 2131886492;
        public static int title_profile = 2131886493;
        public static int title_record = 2131886494;
        public static int title_record_activity = 2131886495;
        public static int upload_in_progress = 2131886498;
        public static int uploader_file_upload_success = 2131886499;
        public static int uploading = 2131886500;
        public static int welcome = 2131886503;
        public static int wifi_not_available = 2131886504;
        public static int workout = 2131886505;
        public static int workout_type_bike = 2131886506;
        public static int workout_type_choose_title = 2131886507;
        public static int workout_type_run = 2131886508;
        public static int workout_type_sup = 2131886510;
        public static int workout_type_walk = 2131886509;
        public static int your_profile = 2131886511;
        public static int landenia = 2131886512;
    }

    public static final class style {
        private style() { }

        public static int AppTheme = 2131951627;
        public static int BottomNavigationView = 2131951905;
        public static int BottomNavigationView_Dark = 2131951906;
        public static int BottomNavigationView_Light = 2131951907;
        public static int ThemeOverlay_Landenia_FullscreenContainer = 2131952403;
        public static int Widget_Theme_Landenia_ButtonBar_Fullscreen = 2131952788;
    }

    public static final class styleable {
        private styleable() { }

        public static int[] FullscreenAttrs = new int[]{
            2130969133,
            2130969134,
        };

        public static int FullscreenAttrs_fullscreenBackgroundColor = 0;
        public static int FullscreenAttrs_fullscreenTextColor = 1;
    }

    public static final class xml {
        private xml() { }

        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;
        public static int root_preferences = 2132082691;
    }
}
