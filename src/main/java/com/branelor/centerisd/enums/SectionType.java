/*
 * Lists the kinds of app section, each paired with a lowercase display string that toString
 * returns. fromIcon maps an incoming name back to a constant by upper-casing it and comparing it
 * with the constant names, not with the display strings. Each display string is the lowercase form
 * of its constant name, so passing toString's output to fromIcon returns the same constant.
 */
package com.branelor.centerisd.enums;

import java.util.Locale;

public enum SectionType {
    LIVE_FEED("live_feed"), NEWS("news"),
    EVENTS("events"), ATHLETICS("athletics"),
    SPORTS("sports"), FACULTY("faculty"),
    DIRECTORY("directory"), STAFF("staff"),
    DINING("dining"), NOTIFICATIONS("notifications"),
    DOCUMENTS("documents"), SETTINGS("settings"),
    ABOUT_US("about_us"), REPORT_A_BULLY("report_a_bully"),
    ASK_A_QUESTION("ask_a_question"), VOLUNTEER("volunteer"),
    GET_INVOLVED("get_involved"), SOCIAL_MEDIA("social_media"),
    CELEBRATE("celebrate"), HANDBOOK("handbook"),
    DISTRICT_POLICIES("district_policies"), ADMIN_QUESTIONS("admin_questions"),
    TECH_SUPPORT("tech_support"), STUDENT_ORGANIZATION_FORM("student_organization_form"),
    REGISTRATION_FORM("registration_form"), LUNCH_INFORMATION("lunch_information"),
    BUS_INFORMATION("bus_information"), ASK_A_TEACHER("ask_a_teacher"),
    WEATHER_FORM("weather_form"), SKYWARD("skyward"),
    DINING2("dining2"), ATHLETICS2("athletics2"),
    EVENTS2("events2"), DOCUMENTS2("documents2"),
    NEWS_FEED("news_feed");

    private String displayName;

    SectionType(String displayName) {
        this.displayName = displayName;
    }

    public String toString() {
        return displayName;
    }

    // The type of a section's icon name, or null for a name that the app doesn't know
    public static SectionType fromIcon(String icon) {
        String name = icon.toUpperCase(Locale.ENGLISH);
        // Linear scan over values(), so matching ignores case: "Dining2" and "DINING2" both give
        // DINING2, while "live feed" (with a space) gives null.
        for (SectionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
