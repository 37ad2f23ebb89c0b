/*
 * Names keyboard keys by integer code, grouped as letters, digit row, function keys, symbols,
 * modifiers, navigation, arrows and keypad, and fromInt turns an integer back into its constant.
 * Keys that also appear in EstKeyCode0 carry the same number there (A and KEY_A are both 30), so a
 * key can move between the two enums through code. No two constants here share a code.
 */
package com.prirarix.est.deskkit.components.communication.consts

enum class EstKeyCode(val code: Int) {

    /* ---------------- 26 字母键 ---------------- */
    A(30), B(48), C(46), D(32), E(18),
    F(33), G(34), H(35), I(23), J(36), K(37), L(38),
    M(50), N(49), O(24), P(25), Q(16), R(19),
    S(31), T(20), U(22), V(47), W(17), X(45),
    Y(21), Z(44),

    /* ---------------- 10 数字主键盘 ---------------- */
    Num1(2), Num2(3), Num3(4), Num4(5), Num5(6),
    Num6(7), Num7(8), Num8(9), Num9(10), Num0(11),

    /* ---------------- 12 功能键 ---------------- */
    F1(59), F2(60), F3(61), F4(62), F5(63), F6(64),
    F7(65), F8(66), F9(67), F10(68), F11(87), F12(88),

    /* ---------------- 符号键 ---------------- */
    Minus(12), Equal(13), LeftBrace(26), RightBrace(27),
    Slash(53), Backslash(43), Semicolon(39),
    Apostrophe(40), Grave(41), Comma(51), Dot(52),
    Enter(28),                  // 主键盘回车

    /* ---------------- 其他 ---------------- */
    Esc(1),
    BackSpace(14),
    Tab(15),
    Space(57),
    CapsLock(58),
    LeftCtrl(29),
    RightCtrl(285),
    LeftAlt(56),
    RightAlt(312),
    LeftShift(42),
    RightShift(54),
    LeftMeta(347),       // Windows / Cmd

    /* ---------------- 功能锁 ---------------- */
    ScrollLock(70),
    Pause(326),
    Insert(338),
    Delete(339),
    End(335),
    Home(327),
    PageUp(329),
    PageDown(337),

    /* ---------------- 方向 ---------------- */
    Up(328), Down(336), Left(331), Right(333),

    /* ---------------- Print/SysRq ---------------- */
    SysRq(84),

    /* ---------------- 数字小键盘 ---------------- */
    NumLock(69),
    PadSlash(309),
    PadAsterisk(55),
    PadMinus(74),
    PadPlus(78),
    PadDot(83),
    PadEqual(89),
    PadEnter(284),
    Pad1(79), Pad2(80), Pad3(81),
    Pad4(75), Pad5(76), Pad6(77),
    Pad7(71), Pad8(72), Pad9(73),
    Pad0(82),
    ;

    companion object {
        /**
         * fromInt scans values() in declaration order and returns the first match, so 309 gives
         * PadSlash; an unknown code such as 0 throws NoSuchElementException rather than returning
         * null.
         */
        @JvmStatic
        fun fromInt(value: Int) = EstKeyCode.values().first { it.code == value }
    }

}
