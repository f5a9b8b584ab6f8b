/*
 * Holds a fixed set of line icons as plain SVG path-data strings, one enum entry per icon; nothing
 * here parses or draws them. Each entry keeps its shape as several separate subpath strings in a
 * square coordinate space whose side is VIEWPORT, so 12 is the center on both axes. Most subpaths
 * are open lines or tiny dots that only show when stroked, since they enclose no area. Several
 * icons repeat another icon's path text word for word instead of sharing it.
 */
package com.melredor.android.ui.icons

/**
 * MelreDor enum icon token. 각 항목은 [VIEWPORT] 크기 viewport 기준의 SVG path data 목록을 가진다.
 */
enum class MelreDorIcon(
    internal val subpaths: List<String>,
) {
    /**
     * After M3 10.5 the bare pair 12 3 is an implicit line-to, so the roof runs from (3,10.5) up
     * to (12,3), and the relative l9 7.5 lands on (21,10.5); the later v-7, H9 and v7 cut a door
     * gap from x 9 to 15, down from y 15.
     */
    HOME(
        listOf("M3 10.5 12 3l9 7.5V21a1 1 0 0 1-1 1h-5v-7H9v7H4a1 1 0 0 1-1-1z"),
    ),
    /**
     * The first path sweeps a radius-9 arc from (12,3) round to (21,12) and closes through the
     * center (12,12), leaving the top-right quarter empty; the second path fills that quarter with
     * its corner at (14,10), two units right of and above the center, so it reads as a pulled-out
     * slice.
     */
    PIE(
        listOf("M12 3a9 9 0 1 0 9 9h-9z", "M14 2.6A9.4 9.4 0 0 1 21.4 10H14z"),
    ),
    SHIELD(
        listOf("M12 2 4 5.5V11c0 5.2 3.4 9.4 8 11 4.6-1.6 8-5.8 8-11V5.5z"),
    ),
    /**
     * The first string is the same text as SHIELD, so a change to one outline must be copied to
     * the other; the check runs (8.5,11.8) to (11,14.3) to (15.5,9.3).
     */
    SHIELD_CHECK(
        listOf(
            "M12 2 4 5.5V11c0 5.2 3.4 9.4 8 11 4.6-1.6 8-5.8 8-11V5.5z",
            "M8.5 11.8 11 14.3l4.5-5",
        ),
    ),
    /**
     * Four 6-unit squares at offsets 4 and 14 leave a 4-unit margin and a 4-unit gap on each axis:
     * 4 + 6 + 4 + 6 + 4 = 24.
     */
    GRID(
        listOf(
            "M4 4h6v6H4z",
            "M14 4h6v6h-6z",
            "M4 14h6v6H4z",
            "M14 14h6v6h-6z",
        ),
    ),
    USER(
        listOf(
            "M12 12a4 4 0 1 0 0-8 4 4 0 0 0 0 8z",
            "M4 21a8 8 0 0 1 16 0",
        ),
    ),
    USERS(
        listOf(
            "M9 12a4 4 0 1 0 0-8 4 4 0 0 0 0 8z",
            "M1.5 21a7.5 7.5 0 0 1 15 0",
            "M17 4.6a4 4 0 0 1 0 7.4",
            "M19.5 21a7 7 0 0 0-3-5.7",
        ),
    ),
    USER_PLUS(
        listOf(
            "M10 12a4 4 0 1 0 0-8 4 4 0 0 0 0 8z",
            "M2.5 21a7.5 7.5 0 0 1 15 0",
            "M19 8v6",
            "M22 11h-6",
        ),
    ),
    BANK(
        listOf(
            "M3 10 12 4l9 6",
            "M5 10.5v8",
            "M9.5 10.5v8",
            "M14.5 10.5v8",
            "M19 10.5v8",
            "M3 21h18",
        ),
    ),
    WALLET(
        listOf(
            "M3 7a2 2 0 0 1 2-2h12v4",
            "M3 7v10a2 2 0 0 0 2 2h14a2 2 0 0 0 2-2v-3",
            "M21 9v5h-5a2.5 2.5 0 0 1 0-5z",
        ),
    ),
    /**
     * The relative steps trace (3,17) to (9,11) to (13,15) to (21,7), and the second path's corner
     * sits on that same endpoint (21,7), forming the arrowhead.
     */
    TREND(
        listOf("M3 17l6-6 4 4 8-8", "M15 7h6v6"),
    ),
    UMBRELLA(
        listOf("M12 2v2", "M3 12a9 9 0 0 1 18 0z", "M12 12v7a3 3 0 0 0 6 0"),
    ),
    BUILDING(
        listOf(
            "M4 21V4a1 1 0 0 1 1-1h9a1 1 0 0 1 1 1v17",
            "M15 9h4a1 1 0 0 1 1 1v11",
            "M3 21h18",
            "M8 7h3",
            "M8 11h3",
            "M8 15h3",
        ),
    ),
    FILE(
        listOf("M6 2h8l4 4v16H6z", "M14 2v4h4", "M9 12h6", "M9 16h5"),
    ),
    /**
     * The shaft and head are the same strings as SHARE; only the tray differs, starting at y 17
     * with v2 here versus y 14 with v5 in SHARE.
     */
    UPLOAD(
        listOf("M12 16V4", "M8 8l4-4 4 4", "M4 17v2a2 2 0 0 0 2 2h12a2 2 0 0 0 2-2v-2"),
    ),
    DOWNLOAD(
        listOf("M12 4v12", "M8 12l4 4 4-4", "M4 17v2a2 2 0 0 0 2 2h12a2 2 0 0 0 2-2v-2"),
    ),
    HEART(
        listOf("M12 21s-7-4.6-9.2-9A5 5 0 0 1 12 6a5 5 0 0 1 9.2 6c-2.2 4.4-9.2 9-9.2 9z"),
    ),
    CLOCK(
        listOf("M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18z", "M12 7v5l3 2"),
    ),
    /**
     * The triangle base runs from x 1.8 to 1.8 + 20.4 = 22.2, centered under the apex at x 12. The
     * last path is a 0.01-unit segment, so it appears only as a dot the size of the stroke; INFO,
     * KEY, HELP, WIFI_OFF and MORE use the same dot form.
     */
    ALERT(
        listOf("M12 3 1.8 21h20.4z", "M12 10v4.5", "M12 17.6h.01"),
    ),
    /**
     * The radius-9 circle of CHECK with an upright stroke under a dot, as in ALERT.
     */
    INFO(
        listOf("M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18z", "M12 11v5.5", "M12 7.6h.01"),
    ),
    /**
     * The circle string, radius 9 centered at (12,12), drawn as two half arcs from (12,21) to
     * (12,3) and back, also appears verbatim in CLOCK, INFO, CLOSE, HELP and GLOBE.
     */
    CHECK(
        listOf("M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18z", "M8 12l3 3 5-6"),
    ),
    CLOSE(
        listOf("M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18z", "M9 9l6 6", "M15 9l-6 6"),
    ),
    LOCK(
        listOf("M5 11h14v10H5z", "M8 11V7a4 4 0 0 1 8 0v4"),
    ),
    KEY(
        listOf(
            "M14 7a4 4 0 1 1-3.2 6.4L4 20H2v-2l6.8-6.8A4 4 0 0 1 14 7z",
            "M15.6 8.4h.01",
        ),
    ),
    FINGER(
        listOf(
            "M12 4a8 8 0 0 1 8 8",
            "M12 8a4 4 0 0 1 4 4v3",
            "M12 12v6",
            "M8 12a4 4 0 0 1 1.2-2.9",
            "M6 18.5a10 10 0 0 1-.5-6.5",
        ),
    ),
    BELL(
        listOf("M6 9a6 6 0 0 1 12 0c0 5 2 6 2 6H4s2-1 2-6z", "M10 20a2 2 0 0 0 4 0"),
    ),
    /**
     * The lens is a radius-7 circle centered at (11,11), and the handle continues diagonally from
     * (16,16) to (21,21).
     */
    SEARCH(
        listOf("M11 18a7 7 0 1 0 0-14 7 7 0 0 0 0 14z", "M16 16l5 5"),
    ),
    /**
     * A single closed outline traces all the teeth around a radius-3.4 inner circle centered at
     * (12,12).
     */
    SETTINGS(
        listOf(
            "M12 15.4a3.4 3.4 0 1 0 0-6.8 3.4 3.4 0 0 0 0 6.8z",
            "M19.5 12c0 .5.1 1 .3 1.4l1.1.9c.3.3.4.7.2 1.1l-1.3 2.2c-.2.4-.6.5-1 .4l-1.4-.5c-.8.6-1.2.8-2 1l-.2 1.4c-.1.4-.4.7-.8.7h-2.6c-.4 0-.7-.3-.8-.7l-.2-1.4c-.8-.2-1.2-.4-2-1l-1.4.5c-.4.1-.8 0-1-.4l-1.3-2.2c-.2-.4-.1-.8.2-1.1l1.1-.9A5.6 5.6 0 0 1 4.5 12c0-.5-.1-1-.3-1.4l-1.1-.9c-.3-.3-.4-.7-.2-1.1l1.3-2.2c.2-.4.6-.5 1-.4l1.4.5c.8-.6 1.2-.8 2-1l.2-1.4c.1-.4.4-.7.8-.7h2.6c.4 0 .7.3.8.7l.2 1.4c.8.2 1.2.4 2 1l1.4-.5c.4-.1.8 0 1 .4l1.3 2.2c.2.4.1.8-.2 1.1l-1.1.9c-.2.4-.3.9-.3 1.4z",
        ),
    ),
    CARD(
        listOf("M2 7a2 2 0 0 1 2-2h16a2 2 0 0 1 2 2v10a2 2 0 0 1-2 2H4a2 2 0 0 1-2-2z", "M2 10h20", "M6 15h4"),
    ),
    CHAT(
        listOf("M21 12a8 8 0 0 1-11.6 7.1L3 21l1.9-6.4A8 8 0 1 1 21 12z"),
    ),
    EYE(
        listOf(
            "M2 12s3.6-6 10-6 10 6 10 6-3.6 6-10 6-10-6-10-6z",
            "M12 15a3 3 0 1 0 0-6 3 3 0 0 0 0 6z",
        ),
    ),
    /**
     * The pair 7 7 and the following -7 7 are both relative line-tos, giving the points (9,5),
     * (16,12) and (9,19).
     */
    CHEV_R(
        listOf("M9 5l7 7-7 7"),
    ),
    CHEV_L(
        listOf("M15 5l-7 7 7 7"),
    ),
    CHEV_D(
        listOf("M5 9l7 7 7-7"),
    ),
    /**
     * CHEV_D turned upside down.
     */
    CHEV_U(
        listOf("M5 15l7-7 7 7"),
    ),
    PLUS(
        listOf("M12 5v14", "M5 12h14"),
    ),
    SCAN(
        listOf("M4 8V5a1 1 0 0 1 1-1h3", "M16 4h3a1 1 0 0 1 1 1v3", "M20 16v3a1 1 0 0 1-1 1h-3", "M8 20H5a1 1 0 0 1-1-1v-3", "M4 12h16"),
    ),
    PIN(
        listOf("M12 22s7-6.3 7-12a7 7 0 1 0-14 0c0 5.7 7 12 7 12z", "M12 12.5a2.5 2.5 0 1 0 0-5 2.5 2.5 0 0 0 0 5z"),
    ),
    GAVEL(
        listOf("M3 21h9", "M6.5 17 14 9.5", "M9 5l7 7", "M12 2l8 8-3 3-8-8z"),
    ),
    MAIL(
        listOf("M2 6a2 2 0 0 1 2-2h16a2 2 0 0 1 2 2v12a2 2 0 0 1-2 2H4a2 2 0 0 1-2-2z", "M2.6 6.4 12 13l9.4-6.6"),
    ),
    PHONE(
        listOf("M5 3h4l2 5-2.5 1.5a12 12 0 0 0 6 6L16 13l5 2v4a2 2 0 0 1-2.2 2A17 17 0 0 1 3 5.2 2 2 0 0 1 5 3z"),
    ),
    CALENDAR(
        listOf("M4 6a1 1 0 0 1 1-1h14a1 1 0 0 1 1 1v14a1 1 0 0 1-1 1H5a1 1 0 0 1-1-1z", "M4 10h16", "M8 3v4", "M16 3v4"),
    ),
    REFRESH(
        listOf("M20 12a8 8 0 1 1-2.6-5.9", "M20 3v5h-5"),
    ),
    SHARE(
        listOf("M12 16V4", "M8 8l4-4 4 4", "M4 14v5a2 2 0 0 0 2 2h12a2 2 0 0 0 2-2v-5"),
    ),
    TRASH(
        listOf("M4 7h16", "M9 7V4h6v3", "M6 7l1 14h10l1-14", "M10 11v7", "M14 11v7"),
    ),
    EDIT(
        listOf("M4 20h4L20 8l-4-4L4 16z", "M14.5 5.5l4 4"),
    ),
    STAR(
        listOf("M12 3l2.8 5.7 6.2.9-4.5 4.4 1 6.2-5.5-2.9-5.5 2.9 1-6.2L3 9.6l6.2-.9z"),
    ),
    GIFT(
        listOf("M3 11h18v10H3z", "M3 7h18v4H3z", "M12 7v14", "M12 7S9.5 2 7.5 3.5 9 7 12 7z", "M12 7s2.5-5 4.5-3.5S15 7 12 7z"),
    ),
    HELP(
        listOf("M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18z", "M9.5 9.5a2.5 2.5 0 1 1 3.4 2.3c-.6.3-.9.8-.9 1.4v.6", "M12 17.2h.01"),
    ),
    LOGOUT(
        listOf("M9 21H5a2 2 0 0 1-2-2V5a2 2 0 0 1 2-2h4", "M16 17l5-5-5-5", "M21 12H9"),
    ),
    CAMERA(
        listOf("M3 8a2 2 0 0 1 2-2h2l1.5-2h7L17 6h2a2 2 0 0 1 2 2v10a2 2 0 0 1-2 2H5a2 2 0 0 1-2-2z", "M12 17a4 4 0 1 0 0-8 4 4 0 0 0 0 8z"),
    ),
    FILTER(
        listOf("M3 5h18l-7 8v6l-4 2v-8z"),
    ),
    ACTIVITY(
        listOf("M3 12h4l3-8 4 16 3-8h4"),
    ),
    DATABASE(
        listOf("M12 8c4.4 0 8-1.3 8-3s-3.6-3-8-3-8 1.3-8 3 3.6 3 8 3z", "M4 5v14c0 1.7 3.6 3 8 3s8-1.3 8-3V5", "M4 12c0 1.7 3.6 3 8 3s8-1.3 8-3"),
    ),
    GLOBE(
        listOf(
            "M12 21a9 9 0 1 0 0-18 9 9 0 0 0 0 18z",
            "M3 12h18",
            "M12 3c2.5 2.5 3.6 5.6 3.6 9s-1.1 6.5-3.6 9c-2.5-2.5-3.6-5.6-3.6-9s1.1-6.5 3.6-9z",
        ),
    ),
    BRIEFCASE(
        listOf("M3 8h18v12H3z", "M8 8V5h8v3", "M3 13h18"),
    ),
    AWARD(
        listOf("M12 15a6 6 0 1 0 0-12 6 6 0 0 0 0 12z", "M8.5 14 7 22l5-2.6L17 22l-1.5-8"),
    ),
    BOOK(
        listOf("M4 4h11a2 2 0 0 1 2 2v14H6a2 2 0 0 1-2-2z", "M17 6h3v14h-3"),
    ),
    LINK(
        listOf("M10 13a4 4 0 0 0 5.7 0l3-3a4 4 0 1 0-5.7-5.7l-1.5 1.5", "M14 11a4 4 0 0 0-5.7 0l-3 3a4 4 0 1 0 5.7 5.7l1.5-1.5"),
    ),
    SPARKLE(
        listOf("M12 3l1.8 4.7L18.5 9.5 13.8 11.3 12 16l-1.8-4.7L5.5 9.5l4.7-1.8z", "M18.4 16l.8 1.9 1.9.8-1.9.8-.8 1.9-.8-1.9-1.9-.8 1.9-.8z"),
    ),
    WIFI_OFF(
        listOf(
            "M2 4l20 20",
            "M5 12.5a11 11 0 0 1 4-2.5",
            "M2 8.8A16 16 0 0 1 7 6",
            "M12.5 9c2.4.1 4.6 1 6.4 2.5",
            "M17 4.6A16 16 0 0 0 12 3",
            "M12 20h.01",
            "M9 16.5a5 5 0 0 1 3-1.5",
        ),
    ),
    ARROW_UP_RIGHT(
        listOf("M7 17 17 7", "M8 7h9v9"),
    ),
    /**
     * Three dots on the center line, at x 6, 12 and 18, six units apart.
     */
    MORE(
        listOf("M6 12h.01", "M12 12h.01", "M18 12h.01"),
    ),
    /**
     * The semicolon ends the entry list. Entry order and ordinals follow declaration order, so
     * inserting an entry before another shifts the ordinal of every entry after it.
     */
    MINUS(
        listOf("M5 12h14"),
    );

    /**
     * Every coordinate in the subpaths is measured against this side length, so a 20-unit drawn
     * size scales each path unit by 20 / 24, about 0.83.
     */
    companion object {
        /** path 좌표계의 한 변 크기. */
        const val VIEWPORT = 24f
    }
}
