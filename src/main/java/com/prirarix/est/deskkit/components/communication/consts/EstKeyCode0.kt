/*
 * Lists a wider key set than EstKeyCode, adding F13 to F24 and media and shortcut keys, and keeps
 * the same number for the keys both enums share. Three pairs of constants share a code:
 * KEY_BACKSLASH and KEY_NONUSHASH (43), UNNAMED and KEY_SYSRQ (84), and KEY_KPSLASH and
 * KEY_NONUSBACKSLASH (309). Because fromInt keeps the first declared match, it never returns the
 * later constant of any of these pairs.
 */
package com.prirarix.est.deskkit.components.communication.consts

enum class EstKeyCode0(val code: Int) {
    /* ---------------- 字母 ---------------- */
    KEY_A(30), KEY_B(48), KEY_C(46), KEY_D(32), KEY_E(18),
    KEY_F(33), KEY_G(34), KEY_H(35), KEY_I(23), KEY_J(36),
    KEY_K(37), KEY_L(38), KEY_M(50), KEY_N(49), KEY_O(24),
    KEY_P(25), KEY_Q(16), KEY_R(19), KEY_S(31), KEY_T(20),
    KEY_U(22), KEY_V(47), KEY_W(17), KEY_X(45), KEY_Y(21),
    KEY_Z(44),

    /* ---------------- 数字行 ---------------- */
    KEY_1(2), KEY_2(3), KEY_3(4), KEY_4(5), KEY_5(6),
    KEY_6(7), KEY_7(8), KEY_8(9), KEY_9(10), KEY_0(11),

    /* ---------------- 符号 ---------------- */
    KEY_ENTER(28),
    KEY_ESC(1),
    KEY_BACKSPACE(14),
    KEY_TAB(15),
    KEY_SPACE(57),
    KEY_MINUS(12),        // - _
    KEY_EQUAL(13),        // = +
    KEY_LEFTBRACE(26),    // [ {
    KEY_RIGHTBRACE(27),   // ] }
    KEY_BACKSLASH(43),    // \ |  (US 标准)
    /**
     * Shares 43 with KEY_BACKSLASH above, so fromInt(43) yields KEY_BACKSLASH, and this constant
     * is reached only when code names it directly.
     */
    KEY_NONUSHASH(43),    // ISO #
    KEY_SEMICOLON(39),    // ; :
    KEY_APOSTROPHE(40),   // ' "
    KEY_GRAVE(41),        // ` ~
    KEY_COMMA(51),        // , <
    KEY_DOT(52),          // . >
    KEY_SLASH(53),        // / ?

    /* ---------------- 功能键 ---------------- */
    KEY_CAPSLOCK(58),
    KEY_F1(59), KEY_F2(60), KEY_F3(61), KEY_F4(62),
    KEY_F5(63), KEY_F6(64), KEY_F7(65), KEY_F8(66),
    KEY_F9(67), KEY_F10(68), KEY_F11(87), KEY_F12(88),

    /* ---------------- 排版锁/编辑 ---------------- */
    UNNAMED(84),
    KEY_SCROLLLOCK(70),
    KEY_PAUSE(326),       // Break
    KEY_INSERT(338),
    KEY_HOME(327),
    KEY_PAGEUP(329),
    KEY_DELETE(339),
    KEY_END(335),
    KEY_PAGEDOWN(337),

    /* ---------------- 方向 ---------------- */
    KEY_RIGHT(333),
    KEY_LEFT(331),
    KEY_DOWN(336),
    KEY_UP(328),

    /* ---------------- 小键盘 ---------------- */
    KEY_NUMLOCK(69),
    KEY_KPSLASH(309),
    KEY_KPASTERISK(55),
    KEY_KPMINUS(74),
    KEY_KPPLUS(78),
    KEY_KPENTER(284),
    KEY_KP1(79), KEY_KP2(80), KEY_KP3(81),
    KEY_KP4(75), KEY_KP5(76), KEY_KP6(77),
    KEY_KP7(71), KEY_KP8(72), KEY_KP9(73),
    KEY_KP0(82),
    KEY_KPDOT(83),

    /* ---------------- 扩展 / 多媒体 ---------------- */
    KEY_NONUSBACKSLASH(309),
    KEY_POWER(350),
    KEY_KPEQUAL(89),
    KEY_F13(93), KEY_F14(94), KEY_F15(95), KEY_F16(85),
    KEY_F17(259), KEY_F18(375), KEY_F19(260), KEY_F20(90),
    KEY_F21(116), KEY_F22(377), KEY_F23(109), KEY_F24(111),
    KEY_HELP(373),
    KEY_MENU(286),
    KEY_STOP(360),
    KEY_AGAIN(261),
    KEY_UNDO(263),
    KEY_CUT(316),
    KEY_COPY(376),
    KEY_PASTE(101),
    KEY_FIND(321),
    KEY_MUTE(288),
    KEY_VOLUMEDOWN(302),
    KEY_VOLUMEUP(304),
    KEY_KPCOMMA(126),
    KEY_ALTERASE(276),
    KEY_SYSRQ(84),
    KEY_CANCEL(330),
    KEY_KPLEFTPAREN(374),
    KEY_KPRIGHTPAREN(379),
    KEY_KPPLUSMINUS(334),

    /* ---------------- 修饰键 ---------------- */
    KEY_LEFTCTRL(29),
    KEY_LEFTSHIFT(42),
    KEY_LEFTALT(56),
    KEY_LEFTMETA(347),

    KEY_RIGHTSHIFT(54),
    KEY_RIGHTCTRL(285),
    KEY_RIGHTALT(312),

    /* ---------------- 媒体/网络快捷键 ---------------- */
    KEY_NEXTSONG(281),
    KEY_PREVIOUSSONG(272),
    KEY_WWW(258),
    KEY_MAIL(364),
    KEY_COMPUTER(363),
    KEY_SEARCH(357),
    ;

    companion object {
        /**
         * A linear scan over a fresh values() array; it throws NoSuchElementException when no
         * constant has the code, so callers must pass a known code or catch the exception.
         */
        @JvmStatic
        fun fromInt(value: Int) = EstKeyCode0.values().first { it.code == value }
    }

}
