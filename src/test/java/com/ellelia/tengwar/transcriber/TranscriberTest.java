package com.ellelia.tengwar.transcriber;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class TranscriberTest {

	/**
	 * A mode file: a 72-byte header, then 36-byte records, each padded with tabs, served at most
	 * 10 bytes a read, as buffered or resource streams may.
	 */
	private static TranscriptionMode mode(String header, String... records) {
		StringBuilder sb = new StringBuilder(pad(header, 72));
		for (String record : records)
			sb.append(pad(record, 36));
		// ISO-8859-1 gives one byte per char, so û fills a single byte of its 36-byte record.
		return new TranscriptionMode(new ByteArrayInputStream(sb.toString().getBytes(StandardCharsets.ISO_8859_1)) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				// Reads of at most 10 bytes mean a record is only complete after several reads.
				return super.read(b, off, Math.min(len, 10));
			}
		});
	}

	private static String pad(String s, int length) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length)
			sb.append('\t');
		return sb.toString();
	}

	@Test
	public void modeStreamGivesHeaderAndRules() {
		TranscriptionMode mode = mode("Test mode\tignored", "th\t3\t\t\t1", "t\t1\ta\t\t2", "\u00fb\t~M\t\t\t3");
		// The header ends at its first tab; the rest of the 72 bytes is dropped.
		assertEquals("Test mode", mode.getHeader());
		assertEquals(3, mode.getRules().size());
		Rule rule = mode.getRules().get(1);
		assertEquals("t", rule.getSource());
		assertEquals("1", rule.getTarget());
		assertEquals("a", rule.getNextSource());
		// A blank column reads back as an empty string, not null.
		assertEquals("", rule.getPreviousID());
		assertEquals("2", rule.getId());
		assertEquals("\u00fb", mode.getRules().get(2).getSource());
	}

	@Test
	public void transcribeAppliesRulesInOrder() {
		Transcriber transcriber = new Transcriber(mode("Test", "th\t3\t\t\t1", "t\ta\to\t\t2", "t\t1\t\t\t3", "h\t9\t\t\t4", "o\tN\t\t\t5"));
		// first matching rule wins, a next-source condition picks the rule, unmatched characters
		// are copied through, input is lowered, and every word is followed by the separator
		assertEquals("3 aN aN 9 ", transcriber.transcribe("Th to TO h"));
		// Characters that no rule covers are lowered and copied: X becomes x.
		assertEquals("3-x! ", transcriber.transcribe("TH-X!"));
		assertEquals("1 ", transcriber.transcribe("t"));
		// A leading space is kept as an empty word before the separator.
		assertEquals(" 1 ", transcriber.transcribe(" t"));
	}

	@Test
	public void previousIdPicksTheRuleThatFollowsIt() {
		Transcriber transcriber = new Transcriber(mode("Test", "a\t1\t\t\tA", "b\tX\t\tA\tB", "b\t2\t\t\tC"));
		// "ab": a gives 1 (id A), then b after A gives X; a lone b gives 2; "ba" gives 2 then 1.
		assertEquals("1X 2 21 ", transcriber.transcribe("ab b ba"));
	}
}
