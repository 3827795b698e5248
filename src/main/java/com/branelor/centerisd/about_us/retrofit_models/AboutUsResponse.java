/*
 * Holds the about-us pages list parsed from the pages response.
 */
package com.branelor.centerisd.about_us.retrofit_models;

import java.util.ArrayList;

public class AboutUsResponse {
  private ArrayList<AboutUsPage> pages;

  public ArrayList<AboutUsPage> getPages() {
    return pages;
  }
}
