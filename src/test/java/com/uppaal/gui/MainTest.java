package com.uppaal.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class MainTest {
	@Test
	void recentFilesKeepFifteenNewestFirstWithoutDuplicates() {
		Main.Options options = Main.mainOptions;
		options.recentOpenedFiles.clear();
		for (int i = 0; i < 20; i++)
			options.addRecentFile("f" + i);
		options.addRecentFile("f10");

		List<String> recent = options.recentOpenedFiles;
		assertEquals(15, recent.size());
		assertEquals(List.of("f10", "f19", "f18"), recent.subList(0, 3));
		assertEquals("f5", recent.get(14));
	}
}
