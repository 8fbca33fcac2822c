package com.mivorio.dev37130.app345637;

import java.util.ArrayList;
import java.util.List;

/**
 * An app entry description.
 */
final class AppEntry {
  /**
   * The title.
   */
  String title = "";

  /**
   * The subtitle.
   */
  String subtitle = "";

  /**
   * The url.
   */
  String url = "";

  /**
   * The description.
   */
  String description = "";

  /**
   * The items.
   */
  List items;

  /**
   * Outer class reference.
   */
  final UrlFilters parent;

  /**
   * Ctor.
   * @param p The parent reference.
   */
  AppEntry(final UrlFilters p) {
    super();
    this.parent = p;
    // Text fields start as empty strings and items as an empty list, so a fresh entry needs no
    // null checks.
    this.items = new ArrayList();
  }
}
