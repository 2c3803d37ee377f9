/*
 * Names the fixed entries of the cam_text_content type by uid and parses each into a CamEntry that
 * carries uid, title and text. Every constant reports the shared TYPE, whose parser is parse.
 */
package com.cylania.tw.contentstack;

import com.cylania.mapping.SourceHelper;

import java.util.function.Function;

public enum Cam implements ContentStackEntryIdentifier<CamEntry> {

  ACH_LINKING_BANK_ACCOUNT_NOTES("bltdeec195f1b00b0ed"),
  ACH_DEPOSIT_NOTES("blt31f78e948f7d827e"),
  ACH_WITHDRAWAL_NOTES("bltd8e5765236df425b"),
  ONE_LINKED_BANK_ACCOUNT_NOTE("blt9b2576883ee7009f"),
  ONBOARDING_BOTTOM_TEXT("blt4c28cad62559b4c6"),
  ;

  public static final ContentStackContentType<CamEntry> TYPE = new ContentStackContentType<CamEntry>() {
    @Override
    public String getIdentifier() {
      return "cam_text_content";
    }

    @Override
    public Function<SourceHelper, CamEntry> getParser() {
      return Cam::parse;
    }
  };

  /**
   * There are no null checks, so the source must be non-null; missing fields pass straight into
   * CamEntry.
   */
  static CamEntry parse(final SourceHelper entry) {
    return new CamEntry(
        entry.getString("uid"),
        entry.getString("title"),
        entry.getString("text")
    );
  }

  private final String uid;

  Cam(String uid) {
    this.uid = uid;
  }

  @Override
  public String getUid() {
    return uid;
  }

  @Override
  public ContentStackContentType<CamEntry> getContentType() {
    return TYPE;
  }
}
