/*
 * Read-only holder for a page's name and content. Nothing in this class assigns them.
 */
package com.branelor.centerisd.about_us.retrofit_models;

public class AboutUsPage {
  private String name;
  private String content;

  public String getName() {
    return name;
  }

  public String getContent() {
    return content;
  }
}
