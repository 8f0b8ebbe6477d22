package com.example.myapplication;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int item_ranking_slide_in = 0x7f02001d;
        public static int layout_animation_ranking_fall = 0x7f02001e;

        private anim() {
        }
    }

    public static final class array {
        public static int miner_weekdays = 0x7f030000;

        private array() {
        }
    }

    public static final class color {
        public static int accent_gold = 0x7f060019;
        public static int bg_dark = 0x7f060022;
        public static int bg_deep_navy = 0x7f060023;
        public static int black = 0x7f060024;
        public static int bottom_nav_item_color = 0x7f060025;
        public static int card_background = 0x7f060030;
        public static int card_stroke = 0x7f060031;
        public static int input_background = 0x7f060066;
        public static int nav_background = 0x7f0602d7;
        public static int primary_neon = 0x7f0602de;
        public static int purple_200 = 0x7f0602e3;
        public static int purple_500 = 0x7f0602e4;
        public static int purple_700 = 0x7f0602e5;
        public static int teal_200 = 0x7f0602f2;
        public static int teal_700 = 0x7f0602f3;
        public static int text_subtle = 0x7f0602f4;
        public static int white = 0x7f0602f7;

        private color() {
        }
    }

    public static final class drawable {
        public static int bg_hardware_score_badge = 0x7f080079;
        public static int bg_main_gradient = 0x7f08007a;
        public static int bg_market_tab_normal = 0x7f08007b;
        public static int bg_market_tab_selected = 0x7f08007c;
        public static int bg_mining_button_start = 0x7f08007d;
        public static int bg_mining_button_stop = 0x7f08007e;
        public static int bg_mining_rate_badge = 0x7f08007f;
        public static int bg_signin_blue_bar = 0x7f080080;
        public static int bg_signin_button_blue = 0x7f080081;
        public static int bg_signin_calendar_cell = 0x7f080082;
        public static int bg_signin_calendar_today = 0x7f080083;
        public static int bg_signin_day_checked = 0x7f080084;
        public static int bg_signin_day_today = 0x7f080085;
        public static int bg_signin_day_unchecked = 0x7f080086;
        public static int bg_signin_panel = 0x7f080087;
        public static int bg_update_badge = 0x7f080088;
        public static int ic_col_hashrate = 0x7f08009f;
        public static int ic_col_level = 0x7f0800a0;
        public static int ic_col_member = 0x7f0800a1;
        public static int ic_col_rank = 0x7f0800a2;
        public static int ic_col_user = 0x7f0800a3;
        public static int ic_launcher_background = 0x7f0800a5;
        public static int ic_launcher_foreground = 0x7f0800a6;
        public static int ic_miner = 0x7f0800aa;
        public static int ic_miner_machine_skeu = 0x7f0800ab;
        public static int ic_mining_pick_mattock_skeu = 0x7f0800ac;
        public static int ic_mining_pickaxe_skeu = 0x7f0800ad;
        public static int ic_rank_medal_pulse = 0x7f0800b2;

        private drawable() {
        }
    }

    public static final class id {
        public static int aboutToolbar = 0x7f09000e;
        public static int aboutUsButton = 0x7f09000f;
        public static int aboutVersionText = 0x7f090010;
        public static int addressQrImage = 0x7f090047;
        public static int addressText = 0x7f090048;
        public static int balanceText = 0x7f090056;
        public static int bottomNav = 0x7f09005d;
        public static int changePasswordButton = 0x7f090068;
        public static int checkUpdateButton = 0x7f090069;
        public static int chip15m = 0x7f09006c;
        public static int chip1d = 0x7f09006d;
        public static int chip1h = 0x7f09006e;
        public static int chip1m = 0x7f09006f;
        public static int chip4h = 0x7f090070;
        public static int coinChangeText = 0x7f090077;
        public static int coinPriceText = 0x7f090078;
        public static int coinSymbolText = 0x7f090079;
        public static int coinTurnoverText = 0x7f09007a;
        public static int copyActionsRow = 0x7f090083;
        public static int copyAddressButton = 0x7f090084;
        public static int copyMnemonicButton = 0x7f090085;
        public static int copyShareButton = 0x7f090086;
        public static int copyWalletAddressButton = 0x7f090087;
        public static int copyWalletMnemonicButton = 0x7f090088;
        public static int createWalletButton = 0x7f09008c;
        public static int downloadQrImage = 0x7f0900a2;
        public static int ethTopUpButton = 0x7f0900b5;
        public static int exchangeAmountInput = 0x7f0900b6;
        public static int exchangeConfirmButton = 0x7f0900b7;
        public static int exchangeCtbBalanceText = 0x7f0900b8;
        public static int exchangeMaxButton = 0x7f0900b9;
        public static int exchangeRateText = 0x7f0900ba;
        public static int fragmentContainer = 0x7f0900cc;
        public static int generatedWalletAddressText = 0x7f0900cf;
        public static int generatedWalletMessageText = 0x7f0900d0;
        public static int generatedWalletTitleText = 0x7f0900d1;
        public static int hardwareRuleButton = 0x7f0900d9;
        public static int headerChangeText = 0x7f0900da;
        public static int headerNameTurnoverText = 0x7f0900db;
        public static int headerPriceText = 0x7f0900dc;
        public static int importWalletButton = 0x7f0900e8;
        public static int infoBackButton = 0x7f0900eb;
        public static int infoContainer = 0x7f0900ec;
        public static int infoFooterText = 0x7f0900ed;
        public static int infoTitleText = 0x7f0900ee;
        public static int inviteAddressText = 0x7f0900f0;
        public static int inviteCodeInput = 0x7f0900f1;
        public static int inviteCodeText = 0x7f0900f2;
        public static int inviteRuleButton = 0x7f0900f3;
        public static int inviteToolbar = 0x7f0900f4;
        public static int invitedUsersText = 0x7f0900f5;
        public static int klineBackText = 0x7f0900fc;
        public static int klineChart = 0x7f0900fd;
        public static int klineIntervalGroup = 0x7f0900fe;
        public static int klineMaText = 0x7f0900ff;
        public static int klinePriceMetaText = 0x7f090100;
        public static int klineQuoteTabText = 0x7f090101;
        public static int klineRoot = 0x7f090102;
        public static int klineStatsText = 0x7f090103;
        public static int klineTitleText = 0x7f090104;
        public static int klineVolumeChart = 0x7f090105;
        public static int languageButton = 0x7f090107;
        public static int levelRewardRuleButton = 0x7f09010c;
        public static int levelRuleButton = 0x7f09010d;
        public static int mainRoot = 0x7f090114;
        public static int markerOhlcvText = 0x7f090115;
        public static int markerTimeText = 0x7f090116;
        public static int marketHintText = 0x7f090117;
        public static int marketRecycler = 0x7f090118;
        public static int marketSearchInput = 0x7f090119;
        public static int minEthHintText = 0x7f090134;
        public static int minerHashrateFactorsText = 0x7f090135;
        public static int minerInviteButton = 0x7f090136;
        public static int minerLevelLeftText = 0x7f090137;
        public static int minerLevelProgressBar = 0x7f090138;
        public static int minerLevelProgressText = 0x7f090139;
        public static int minerLevelRightText = 0x7f09013a;
        public static int minerPointsInviteText = 0x7f09013b;
        public static int minerPointsLevelRewardText = 0x7f09013c;
        public static int minerPointsSignInText = 0x7f09013d;
        public static int minerPointsTotalText = 0x7f09013e;
        public static int minerRankButton = 0x7f09013f;
        public static int minerRateBadgeButton = 0x7f090140;
        public static int minerRateBadgeText = 0x7f090141;
        public static int minerRateBadgeUnitText = 0x7f090142;
        public static int minerScrollContent = 0x7f090143;
        public static int minerSignInButton = 0x7f090144;
        public static int minerSyncOverlay = 0x7f090145;
        public static int miningBootstrapMessage = 0x7f090147;
        public static int miningBootstrapPanel = 0x7f090148;
        public static int miningBootstrapTitle = 0x7f090149;
        public static int miningButton = 0x7f09014a;
        public static int miningHashrateText = 0x7f09014b;
        public static int miningStatusText = 0x7f09014c;
        public static int mnemonicGrid = 0x7f09014d;
        public static int mnemonicText = 0x7f09014e;
        public static int myRankPulseIcon = 0x7f09016e;
        public static int myRankValueText = 0x7f09016f;
        public static int pasteInviteButton = 0x7f090197;
        public static int profileSummaryText = 0x7f0901a1;
        public static int rankColHashrate = 0x7f0901a5;
        public static int rankColLevel = 0x7f0901a6;
        public static int rankColMember = 0x7f0901a7;
        public static int rankColRank = 0x7f0901a8;
        public static int rankColUser = 0x7f0901a9;
        public static int rankingBackButton = 0x7f0901aa;
        public static int rankingRecyclerView = 0x7f0901ab;
        public static int rateBackText = 0x7f0901ac;
        public static int rateFormulaText = 0x7f0901ad;
        public static int ratePointsText = 0x7f0901ae;
        public static int rateResultText = 0x7f0901af;
        public static int rateTitleText = 0x7f0901b0;
        public static int signInRuleButton = 0x7f0901d6;
        public static int splashRoot = 0x7f0901e0;
        public static int switchWalletButton = 0x7f0901f4;
        public static int tab_market = 0x7f0901f6;
        public static int tab_miming = 0x7f0901f7;
        public static int tab_mineral = 0x7f0901f8;
        public static int tab_profile = 0x7f0901f9;
        public static int themeButton = 0x7f090217;
        public static int transferAddressInput = 0x7f090220;
        public static int transferAmountInput = 0x7f090221;
        public static int transferConfirmButton = 0x7f090222;
        public static int transferEthBalanceText = 0x7f090223;
        public static int transferMaxButton = 0x7f090224;
        public static int transferUsdtBalanceText = 0x7f090225;
        public static int updateBadgeDot = 0x7f090232;
        public static int usdtBalanceText = 0x7f090233;
        public static int viewAddressButton = 0x7f090235;
        public static int walletAddressQrImage = 0x7f09023d;
        public static int walletAddressRoot = 0x7f09023e;
        public static int walletAddressToolbar = 0x7f09023f;
        public static int walletAddressValueText = 0x7f090240;
        public static int walletMnemonicValueText = 0x7f090241;
        public static int walletStatusText = 0x7f090242;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_about_us = 0x7f0c001c;
        public static int activity_main = 0x7f0c001d;
        public static int activity_market_kline = 0x7f0c001e;
        public static int activity_miner_info = 0x7f0c001f;
        public static int activity_miner_invite = 0x7f0c0020;
        public static int activity_miner_ranking = 0x7f0c0021;
        public static int activity_mining_rate_detail = 0x7f0c0022;
        public static int activity_splash = 0x7f0c0023;
        public static int activity_wallet_address = 0x7f0c0024;
        public static int dialog_wallet_generated = 0x7f0c0035;
        public static int fragment_market = 0x7f0c0036;
        public static int fragment_mineral = 0x7f0c0037;
        public static int fragment_mining = 0x7f0c0038;
        public static int fragment_profile = 0x7f0c0039;
        public static int fragment_wallet_entry = 0x7f0c003a;
        public static int include_miner_ranking_header = 0x7f0c003b;
        public static int item_market_coin = 0x7f0c003c;
        public static int item_miner_ranking_row = 0x7f0c003d;
        public static int view_kline_marker = 0x7f0c007b;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0e0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0f0000;
        public static int ic_launcher_round = 0x7f0f0001;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int bip39_english = 0x7f110000;

        private raw() {
        }
    }

    public static final class string {
        public static int about_us_description = 0x7f12001b;
        public static int about_version_label = 0x7f12001c;
        public static int app_name = 0x7f12001e;
        public static int app_update_cancel = 0x7f12001f;
        public static int app_update_checking = 0x7f120020;
        public static int app_update_download = 0x7f120021;
        public static int app_update_download_cancelled = 0x7f120022;
        public static int app_update_download_failed = 0x7f120023;
        public static int app_update_download_title = 0x7f120024;
        public static int app_update_downloading = 0x7f120025;
        public static int app_update_install_failed = 0x7f120026;
        public static int app_update_install_go_settings = 0x7f120027;
        public static int app_update_install_hint = 0x7f120028;
        public static int app_update_install_permission = 0x7f120029;
        public static int app_update_install_title = 0x7f12002a;
        public static int app_update_later = 0x7f12002b;
        public static int app_update_message = 0x7f12002c;
        public static int app_update_none = 0x7f12002d;
        public static int app_update_title = 0x7f12002e;
        public static int balance_default = 0x7f120030;
        public static int balance_format = 0x7f120031;
        public static int confirm = 0x7f120043;
        public static int create_wallet = 0x7f120044;
        public static int dashboard_subtitle = 0x7f120045;
        public static int dashboard_title = 0x7f120046;
        public static int data_loading = 0x7f120047;
        public static int import_wallet = 0x7f12004f;
        public static int invalid_mnemonic = 0x7f120050;
        public static int kline_depth_header = 0x7f120052;
        public static int kline_depth_summary_format = 0x7f120053;
        public static int kline_extra_stats_format = 0x7f120054;
        public static int kline_fallback_used = 0x7f120055;
        public static int kline_interval_15m = 0x7f120056;
        public static int kline_interval_1d = 0x7f120057;
        public static int kline_interval_1h = 0x7f120058;
        public static int kline_interval_1m = 0x7f120059;
        public static int kline_interval_4h = 0x7f12005a;
        public static int kline_loading_with_interval = 0x7f12005b;
        public static int kline_ma_summary_format = 0x7f12005c;
        public static int kline_price_meta_format = 0x7f12005d;
        public static int kline_stats_format = 0x7f12005e;
        public static int kline_tab_depth = 0x7f12005f;
        public static int kline_tab_info = 0x7f120060;
        public static int kline_tab_quote = 0x7f120061;
        public static int kline_tab_trade_data = 0x7f120062;
        public static int kline_tab_trades = 0x7f120063;
        public static int kline_title_format = 0x7f120064;
        public static int kline_trades_header = 0x7f120065;
        public static int kline_trades_summary_format = 0x7f120066;
        public static int language_en = 0x7f120067;
        public static int language_ja = 0x7f120068;
        public static int language_ko = 0x7f120069;
        public static int language_zh = 0x7f12006a;
        public static int market_board_hint = 0x7f12007b;
        public static int market_board_hint_count = 0x7f12007c;
        public static int market_board_title = 0x7f12007d;
        public static int market_col_24h_change = 0x7f12007e;
        public static int market_col_change = 0x7f12007f;
        public static int market_col_latest_price = 0x7f120080;
        public static int market_col_name_turnover = 0x7f120081;
        public static int market_col_pair = 0x7f120082;
        public static int market_col_price = 0x7f120083;
        public static int market_load_failed = 0x7f120084;
        public static int market_no_data = 0x7f120085;
        public static int market_placeholder = 0x7f120086;
        public static int market_quick_loaded_hint = 0x7f120087;
        public static int market_search_hint = 0x7f120088;
        public static int market_timeout_fallback_hint = 0x7f120089;
        public static int miner_copy_share_link = 0x7f1200a0;
        public static int miner_dashboard_title = 0x7f1200a1;
        public static int miner_hardware_cpu = 0x7f1200a2;
        public static int miner_hardware_cpu_score = 0x7f1200a3;
        public static int miner_hardware_factor_label = 0x7f1200a4;
        public static int miner_hardware_ip = 0x7f1200a5;
        public static int miner_hardware_location = 0x7f1200a6;
        public static int miner_hardware_machine_id = 0x7f1200a7;
        public static int miner_hardware_os = 0x7f1200a8;
        public static int miner_hardware_points_format = 0x7f1200a9;
        public static int miner_hardware_ram = 0x7f1200aa;
        public static int miner_hardware_ram_score = 0x7f1200ab;
        public static int miner_hardware_rom = 0x7f1200ac;
        public static int miner_hardware_rom_score = 0x7f1200ad;
        public static int miner_hardware_total_score = 0x7f1200ae;
        public static int miner_hashrate_factor_format = 0x7f1200af;
        public static int miner_hashrate_factor_new_format = 0x7f1200b0;
        public static int miner_hashrate_title = 0x7f1200b1;
        public static int miner_hashrate_value_format = 0x7f1200b2;
        public static int miner_hashrate_value_new_format = 0x7f1200b3;
        public static int miner_info_default_title = 0x7f1200b4;
        public static int miner_info_hardware_content_format = 0x7f1200b5;
        public static int miner_info_hardware_title = 0x7f1200b6;
        public static int miner_info_invite_rules = 0x7f1200b7;
        public static int miner_info_invite_title = 0x7f1200b8;
        public static int miner_info_level_boost_rules = 0x7f1200b9;
        public static int miner_info_level_boost_title = 0x7f1200ba;
        public static int miner_info_level_reward_rules = 0x7f1200bb;
        public static int miner_info_level_reward_title = 0x7f1200bc;
        public static int miner_info_level_rules = 0x7f1200bd;
        public static int miner_info_level_title = 0x7f1200be;
        public static int miner_info_signin_rules = 0x7f1200bf;
        public static int miner_info_signin_title = 0x7f1200c0;
        public static int miner_invite_address_format = 0x7f1200c1;
        public static int miner_invite_button = 0x7f1200c2;
        public static int miner_invite_code_format = 0x7f1200c3;
        public static int miner_invite_points_format = 0x7f1200c4;
        public static int miner_invited_count_format = 0x7f1200c5;
        public static int miner_invited_users_label = 0x7f1200c6;
        public static int miner_invited_users_title = 0x7f1200c7;
        public static int miner_level_boost_factor_label = 0x7f1200c8;
        public static int miner_level_current_format = 0x7f1200c9;
        public static int miner_level_label_format = 0x7f1200ca;
        public static int miner_level_progress_format = 0x7f1200cb;
        public static int miner_level_reward_current_format = 0x7f1200cc;
        public static int miner_level_reward_points_format = 0x7f1200cd;
        public static int miner_machine_level_title = 0x7f1200ce;
        public static int miner_machine_level_value_format = 0x7f1200cf;
        public static int miner_machine_rate_value_format = 0x7f1200d0;
        public static int miner_member_level_value_format = 0x7f1200d1;
        public static int miner_member_title = 0x7f1200d2;
        public static int miner_mining_rate_hint = 0x7f1200d3;
        public static int miner_network_cellular = 0x7f1200d4;
        public static int miner_network_ethernet = 0x7f1200d5;
        public static int miner_network_unknown = 0x7f1200d6;
        public static int miner_network_wifi = 0x7f1200d7;
        public static int miner_points_breakdown_format = 0x7f1200d8;
        public static int miner_points_total_format = 0x7f1200d9;
        public static int miner_rank_col_hashrate = 0x7f1200da;
        public static int miner_rank_col_level = 0x7f1200db;
        public static int miner_rank_col_member = 0x7f1200dc;
        public static int miner_rank_col_rank = 0x7f1200dd;
        public static int miner_rank_col_user = 0x7f1200de;
        public static int miner_ranking_dialog_title = 0x7f1200df;
        public static int miner_ranking_me_format = 0x7f1200e0;
        public static int miner_ranking_me_simple_format = 0x7f1200e1;
        public static int miner_ranking_member_fallback = 0x7f1200e2;
        public static int miner_ranking_my_position_title = 0x7f1200e3;
        public static int miner_ranking_my_position_unranked = 0x7f1200e4;
        public static int miner_ranking_my_position_value = 0x7f1200e5;
        public static int miner_ranking_placeholder = 0x7f1200e6;
        public static int miner_rate_detail_title = 0x7f1200e7;
        public static int miner_rate_formula_text = 0x7f1200e8;
        public static int miner_rate_points_text = 0x7f1200e9;
        public static int miner_rate_result_text = 0x7f1200ea;
        public static int miner_rate_unit = 0x7f1200eb;
        public static int miner_share_link_copied = 0x7f1200ec;
        public static int miner_share_link_missing = 0x7f1200ed;
        public static int miner_sign_in = 0x7f1200ee;
        public static int miner_signed_in = 0x7f1200ef;
        public static int miner_signin_points_format = 0x7f1200f0;
        public static int miner_signin_records_title = 0x7f1200f1;
        public static int miner_signin_reward_rules_detail = 0x7f1200f2;
        public static int miner_signin_stats_format = 0x7f1200f3;
        public static int miner_signin_total_points_format = 0x7f1200f4;
        public static int miner_subtitle_format = 0x7f1200f5;
        public static int miner_sync_loading = 0x7f1200f6;
        public static int miner_view_rankings = 0x7f1200f7;
        public static int mineral_placeholder = 0x7f1200f8;
        public static int mining_balance_sync_failed = 0x7f1200f9;
        public static int mining_balance_syncing = 0x7f1200fa;
        public static int mining_bootstrap_step_1 = 0x7f1200fb;
        public static int mining_bootstrap_step_2 = 0x7f1200fc;
        public static int mining_bootstrap_step_3 = 0x7f1200fd;
        public static int mining_bootstrap_step_4 = 0x7f1200fe;
        public static int mining_bootstrap_title = 0x7f1200ff;
        public static int mining_ctb_available_format = 0x7f120100;
        public static int mining_eth_available_format = 0x7f120101;
        public static int mining_eth_balance_failed = 0x7f120102;
        public static int mining_eth_balance_loading = 0x7f120103;
        public static int mining_eth_top_up = 0x7f120104;
        public static int mining_exchange_confirm = 0x7f120105;
        public static int mining_exchange_hint = 0x7f120106;
        public static int mining_exchange_insufficient = 0x7f120107;
        public static int mining_exchange_invalid_amount = 0x7f120108;
        public static int mining_exchange_mining_blocked = 0x7f120109;
        public static int mining_exchange_processing = 0x7f12010a;
        public static int mining_exchange_rate_format = 0x7f12010b;
        public static int mining_exchange_step_done = 0x7f12010c;
        public static int mining_exchange_step_match = 0x7f12010d;
        public static int mining_exchange_step_settle = 0x7f12010e;
        public static int mining_exchange_step_verify = 0x7f12010f;
        public static int mining_exchange_success = 0x7f120110;
        public static int mining_exchange_title = 0x7f120111;
        public static int mining_hashrate_label = 0x7f120112;
        public static int mining_last_sync_format = 0x7f120113;
        public static int mining_manual_refresh = 0x7f120114;
        public static int mining_max_amount = 0x7f120115;
        public static int mining_min_eth_hint_format = 0x7f120116;
        public static int mining_not_running = 0x7f120117;
        public static int mining_running = 0x7f120118;
        public static int mining_section_title = 0x7f120119;
        public static int mining_sell_coming_soon = 0x7f12011a;
        public static int mining_sell_minerals = 0x7f12011b;
        public static int mining_sync_error = 0x7f12011c;
        public static int mining_sync_idle = 0x7f12011d;
        public static int mining_sync_live = 0x7f12011e;
        public static int mining_sync_progress = 0x7f12011f;
        public static int mining_sync_retrying = 0x7f120120;
        public static int mining_sync_waiting = 0x7f120121;
        public static int mining_syncing = 0x7f120122;
        public static int mining_transfer_address_hint = 0x7f120123;
        public static int mining_transfer_amount_hint = 0x7f120124;
        public static int mining_transfer_confirm = 0x7f120125;
        public static int mining_transfer_insufficient_eth = 0x7f120126;
        public static int mining_transfer_insufficient_usdt = 0x7f120127;
        public static int mining_transfer_invalid_address = 0x7f120128;
        public static int mining_transfer_invalid_amount = 0x7f120129;
        public static int mining_transfer_out = 0x7f12012a;
        public static int mining_transfer_processing = 0x7f12012b;
        public static int mining_transfer_step_confirm = 0x7f12012c;
        public static int mining_transfer_step_done = 0x7f12012d;
        public static int mining_transfer_step_submit = 0x7f12012e;
        public static int mining_transfer_success = 0x7f12012f;
        public static int mining_transfer_usdt_available_format = 0x7f120130;
        public static int mining_usdt_balance_format = 0x7f120131;
        public static int mining_wallet_masked = 0x7f120132;
        public static int mining_wallet_masked_format = 0x7f120133;
        public static int mnemonic_hint = 0x7f120134;
        public static int nav_back = 0x7f120173;
        public static int next_step = 0x7f120174;
        public static int onboarding_subtitle = 0x7f120175;
        public static int onboarding_title = 0x7f120176;
        public static int profile_about_us = 0x7f12017c;
        public static int profile_address_visible_format = 0x7f12017d;
        public static int profile_change_language = 0x7f12017e;
        public static int profile_change_view_password = 0x7f12017f;
        public static int profile_check_update = 0x7f120180;
        public static int profile_copy_address = 0x7f120181;
        public static int profile_copy_done = 0x7f120182;
        public static int profile_copy_mnemonic = 0x7f120183;
        public static int profile_language_changed = 0x7f120184;
        public static int profile_language_label = 0x7f120185;
        public static int profile_mnemonic_visible_format = 0x7f120186;
        public static int profile_password_change_title = 0x7f120187;
        public static int profile_password_hint = 0x7f120188;
        public static int profile_password_invalid = 0x7f120189;
        public static int profile_password_prompt = 0x7f12018a;
        public static int profile_password_required = 0x7f12018b;
        public static int profile_password_saved = 0x7f12018c;
        public static int profile_password_set_title = 0x7f12018d;
        public static int profile_password_updated = 0x7f12018e;
        public static int profile_password_verify_new = 0x7f12018f;
        public static int profile_password_verify_old = 0x7f120190;
        public static int profile_placeholder = 0x7f120191;
        public static int profile_placeholder_update = 0x7f120192;
        public static int profile_settings = 0x7f120193;
        public static int profile_summary_format = 0x7f120194;
        public static int profile_switch_wallet = 0x7f120195;
        public static int profile_switch_wallet_confirm = 0x7f120196;
        public static int profile_theme_changed = 0x7f120197;
        public static int profile_theme_label = 0x7f120198;
        public static int profile_toggle_theme = 0x7f120199;
        public static int profile_user_id_format = 0x7f12019a;
        public static int profile_view_wallet_address = 0x7f12019b;
        public static int profile_wallet_address = 0x7f12019c;
        public static int profile_wallet_missing = 0x7f12019d;
        public static int splash_subtitle = 0x7f1201a4;
        public static int start_mining = 0x7f1201a5;
        public static int stop_mining = 0x7f1201a7;
        public static int tab_market = 0x7f1201a8;
        public static int tab_miming = 0x7f1201a9;
        public static int tab_mineral = 0x7f1201aa;
        public static int tab_not_implemented = 0x7f1201ab;
        public static int tab_profile = 0x7f1201ac;
        public static int theme_dark = 0x7f1201ad;
        public static int theme_light = 0x7f1201ae;
        public static int wallet_address_allocating = 0x7f1201af;
        public static int wallet_backup_verified = 0x7f1201b0;
        public static int wallet_backup_verify_failed = 0x7f1201b1;
        public static int wallet_backup_verify_message = 0x7f1201b2;
        public static int wallet_backup_verify_title = 0x7f1201b3;
        public static int wallet_backup_word_hint_format = 0x7f1201b4;
        public static int wallet_cloud_unreachable = 0x7f1201b5;
        public static int wallet_copy_mnemonic = 0x7f1201b6;
        public static int wallet_create_failed = 0x7f1201b7;
        public static int wallet_create_message = 0x7f1201b8;
        public static int wallet_create_title = 0x7f1201b9;
        public static int wallet_created = 0x7f1201ba;
        public static int wallet_generated_address = 0x7f1201bb;
        public static int wallet_generated_message = 0x7f1201bc;
        public static int wallet_generated_mnemonic = 0x7f1201bd;
        public static int wallet_generated_title = 0x7f1201be;
        public static int wallet_import_failed = 0x7f1201bf;
        public static int wallet_import_message = 0x7f1201c0;
        public static int wallet_import_sync_success = 0x7f1201c1;
        public static int wallet_import_title = 0x7f1201c2;
        public static int wallet_imported = 0x7f1201c3;
        public static int wallet_invite_bind_failed = 0x7f1201c4;
        public static int wallet_invite_bind_invalid = 0x7f1201c5;
        public static int wallet_invite_bind_success = 0x7f1201c6;
        public static int wallet_invite_clipboard_empty = 0x7f1201c7;
        public static int wallet_invite_code_hint = 0x7f1201c8;
        public static int wallet_invite_paste = 0x7f1201c9;
        public static int wallet_invite_pasted = 0x7f1201ca;
        public static int wallet_invite_section_hint = 0x7f1201cb;
        public static int wallet_invite_section_title = 0x7f1201cc;
        public static int wallet_mnemonic_chip_format = 0x7f1201cd;
        public static int wallet_mnemonic_copied = 0x7f1201ce;
        public static int wallet_not_ready = 0x7f1201cf;
        public static int wallet_password_hint = 0x7f1201d0;
        public static int wallet_pool_reserve_failed = 0x7f1201d1;
        public static int wallet_pool_wait_reserve = 0x7f1201d2;
        public static int wallet_ready_format = 0x7f1201d3;
        public static int wallet_regenerate = 0x7f1201d4;
        public static int wallet_required_for_mining = 0x7f1201d5;
        public static int wallet_section_title = 0x7f1201d6;
        public static int wallet_server_unreachable = 0x7f1201d7;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_MyApplication = 0x7f130271;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int file_paths = 0x7f150002;
        public static int network_security_config = 0x7f150003;

        private xml() {
        }
    }
}
