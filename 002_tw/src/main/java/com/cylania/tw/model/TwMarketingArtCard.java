/*
 * An immutable card made of a title, two image URLs and a link, parsed from a SourceHelper. A
 * static helper adds sizing parameters to an image URL.
 */
package com.cylania.tw.model;

import com.cylania.mapping.SourceHelper;

public class TwMarketingArtCard {
	private final String title;
	private final String imageUrl;
	private final String compactImageUrl;
	private final String linkTitle;
	private final String linkUrl;

	public TwMarketingArtCard(String title,
							  String imageUrl,
							  String compactImageUrl,
							  String linkTitle,
							  String linkUrl) {
		this.title = title;
		this.imageUrl = imageUrl;
		this.compactImageUrl = compactImageUrl;
		this.linkTitle = linkTitle;
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCompactImageUrl() {
		return compactImageUrl;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * Appends the two values as a query string. For example, "a.png" with width 300 and quality 80
	 * gives "a.png?width=300&quality=80".
	 */
	public static String getImageUrlWithWidthAndQuality(String imageUrl, int width, int quality) {
		return imageUrl + "?width=" + width + "&quality=" + quality;
	}

	/**
	 * Reads five fixed hyphenated keys. The values pass straight into the constructor with no
	 * checks.
	 */
	public static TwMarketingArtCard parse(SourceHelper sourceHelper) {
		return new TwMarketingArtCard(
				sourceHelper.getString("title"),
				sourceHelper.getString("image-url"),
				sourceHelper.getString("compact-image-url"),
				sourceHelper.getString("link-title"),
				sourceHelper.getString("link-url")
		);
	}
}
