package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.junit.Test;

/** The RSS 2.0 rules of the first commit, reached through the rule parser. */
public class RssParserTest {
	static final String FEED = "<rss version='2.0' xmlns:content='http://purl.org/rss/1.0/modules/content/'"
			+ " xmlns:media='http://search.yahoo.com/mrss/' xmlns:yt='http://gdata.youtube.com/schemas/2007'>"
			+ "<channel><title>C</title><image><url>http://x/logo.png</url></image>"
			// Attributes in another order than the rule's names: the rule still sees type as 0, url as 1.
			+ "<item><title>One</title><link>http://x/1</link><description>D1</description>"
			+ "<pubDate>Mon, 01 Jan 2024</pubDate><content:encoded><![CDATA[<p>Body</p>]]></content:encoded>"
			+ "<enclosure url='http://x/e.jpg' length='9' type='image/jpeg'/>"
			+ "<media:content type='image/jpeg' url='http://x/m.jpg'/></item>"
			+ "<item><title>Two</title><media:thumbnail url='http://x/t.jpg'/>"
			// Absent attributes arrive as null: an untyped enclosure is no image (whatever came before).
			+ "<enclosure url='http://x/a.mp3'/>"
			+ "<media:group><media:content url='http://x/v' yt:format='5'/>"
			+ "<media:description>G</media:description></media:group></item>"
			// Same local names outside the rules' namespaces match no rule.
			+ "<item><thumbnail url='http://x/no.jpg'/><encoded xmlns='urn:other'>no</encoded>"
			// An untyped atom:link (its type arrives as null) is the entry's link.
			+ "<atom:link xmlns:atom='http://www.w3.org/2005/Atom' href='http://x/3' rel='alternate'/></item>"
			+ "</channel></rss>";

	@Test
	public void parsesEntriesThroughTheRules() throws Exception {
		FeedEntry channel = new FeedEntry();
		ArrayList entries = RuleRegistry.parse(new ByteArrayInputStream(FEED.getBytes("UTF-8")),
				new Rss20ItemRules(true), channel);
		assertEquals("http://x/logo.png", channel.channel_image);
		assertEquals(3, entries.size());

		FeedEntry one = (FeedEntry) entries.get(0);
		assertEquals("One", one.title);
		assertEquals("http://x/1", one.link);
		assertEquals("D1", one.description);
		assertEquals("Mon, 01 Jan 2024", one.pubdate);
		assertEquals("<p>Body</p>", one.encoded);
		assertEquals("http://x/e.jpg", one.thumb); // the enclosure's thumb is kept over media:content's
		assertEquals("http://x/m.jpg", one.media_link);

		FeedEntry two = (FeedEntry) entries.get(1);
		assertEquals("http://x/t.jpg", two.thumb); // the untyped enclosure sets no thumb
		assertEquals("http://x/v", two.media_link); // group content with yt:format 5
		assertEquals("G", two.description);

		FeedEntry three = (FeedEntry) entries.get(2);
		assertEquals("", three.thumb);
		assertEquals("", three.encoded);
		assertEquals("http://x/3", three.link);
	}
}
