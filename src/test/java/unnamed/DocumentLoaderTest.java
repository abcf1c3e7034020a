/*
 * Checks that documents survive saving and loading, and that a file the loader cannot fully read
 * still loads. roundTrip saves a document, loads the file back and saves it again, and the two
 * texts must be identical. Each case collects the loader's problems in a list that must stay empty
 * when the input is valid. The last test gives a bad reference and expects exactly one problem,
 * with the rest of the file still read.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Nail;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.io2.Problem;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentLoaderTest {
	@TempDir
	Path dir;

	/**
	 * Builds a template T with locations L0 and L1 joined by a guarded, synchronising edge, a
	 * global channel and one query. The comment in the declaration holds characters XML has to
	 * escape.
	 */
	private static Document sample() {
		Document d = new Document(new DocumentPrototype());
		d.setProperty("declaration", "chan a; // <&>");
		d.setProperty("system", "P = T();\nsystem P;");
		AbstractTemplate t = new AbstractTemplate();
		t.setProperty("name", "T");
		t.setProperty("parameter", "int n");
		t.setProperty("declaration", "int state;");
		d.insert(t, null);
		Location l0 = new Location();
		Location l1 = new Location();
		l0.setProperty("name", "L0");
		l0.setProperty("init", true);
		l0.setProperty("invariant", "x <= 5");
		// The invariant label is given a position, and the xml check later expects it back as
		// x="10" y="-20".
		l0.getProperty("invariant").setProperty("x", 10);
		l0.getProperty("invariant").setProperty("y", -20);
		l1.setProperty("name", "L1");
		l1.setProperty("urgent", true);
		l1.setProperty("color", Color.RED);
		l1.setProperty("x", 100);
		Edge e = new Edge();
		e.setSource(l0);
		e.setTarget(l1);
		e.setProperty("guard", "x > 2");
		e.setProperty("synchronisation", "a!");
		t.insert(e, null);
		t.insert(l0, null);
		t.insert(l1, null);
		d.getQueryList().add(new Query("A[] not deadlock", "safe"));
		return d;
	}

	/**
	 * Saves a clone of d, then loads that file and saves the loaded document over it. Equal texts
	 * show the loading lost and reordered nothing, and the first text is returned for further
	 * checks.
	 */
	private String roundTrip(Document d, String name, List<Problem> problems) throws Exception {
		File f = dir.resolve(name).toFile();
		((Document) d.clone()).save(f);
		String first = Files.readString(f.toPath());
		new DocumentLoader().load(f.toURI(), problems).save(f);
		assertEquals(first, Files.readString(f.toPath()));
		return first;
	}

	@Test
	void savingThenLoadingGivesTheSameDocument() throws Exception {
		Document d = sample();
		AbstractTemplate t = (AbstractTemplate) d.getFirst();
		Nail nail = new Nail();
		nail.setProperty("x", 50);
		t.getFirst().insert(nail, null);
		BranchPoint bp = new BranchPoint();
		t.insert(bp, null);
		Edge p = new Edge();
		p.setSource(bp);
		p.setTarget((Location) t.getFirst().getNext());
		p.setProperty("probability", "2");
		p.setProperty("controllable", false);
		t.insert(p, null);
		LscTemplate lsc = new LscTemplate();
		InstanceLine i0 = new InstanceLine();
		InstanceLine i1 = new InstanceLine();
		i0.setProperty("name", "A");
		i1.setProperty("name", "B");
		Condition c = new Condition();
		c.setAnchor(i0);
		c.setAnchor(i1);
		c.setProperty("condition", "x > 1");
		lsc.insert(c, null);
		lsc.insert(new Message(i0, i1), null);
		lsc.insert(i0, null);
		lsc.insert(i1, null);
		d.insert(lsc, null);
		List<Problem> problems = new ArrayList<>();
		// Both round trips share the problems list, and it is checked to be empty only at the end.
		String xml = roundTrip(d, "m.xml", problems);
		// These checks cover references by id, the label's position, the colour written as hex,
		// the urgent flag, the uncontrollable edge and the nail.
		assertTrue(xml.contains("<init ref=\"id0\"/>") && xml.contains("<source ref=\"id2\"/>") && xml.contains("<label kind=\"invariant\" x=\"10\" y=\"-20\">")
			&& xml.contains("color=\"#ff0000\"") && xml.contains("<urgent/>") && xml.contains("controllable=\"false\"") && xml.contains("<nail x=\"50\">"), xml);
		// Uses a fresh sample, without the branch point, the probabilistic edge and the chart, for
		// the .xta round trip. The expected text writes the edge as "L0 -> L1 { guard x > 2; sync
		// a!; }".
		String xta = roundTrip(sample(), "m.xta", problems);
		assertTrue(xta.contains("L0 -> L1 { guard x > 2; sync a!; }") && xta.contains("urgent L1;"), xta);
		assertEquals(List.of(), problems);
	}

	@Test
	void engineSettingsSurviveSavingAndLoading() throws Exception {
		Document d = sample();
		// Gives the query settings of its own and gives the document settings too. The xml must
		// hold each option just before the end of the place it belongs to: the document's option
		// just before <queries>, the query's just before </query>.
		EngineSettings own = new EngineSettings(null);
		own.setValue("order", "1");
		d.getQueryList().iterator().next().setProperty("settings", own);
		d.setProperty("settings", new EngineSettings(null));
		d.getSettings().setValue("trace", "0");
		List<Problem> problems = new ArrayList<>();
		String xml = roundTrip(d, "s.xml", problems);
		assertTrue(xml.contains("<option key=\"trace\" value=\"0\"/>\n<queries>") && xml.contains("<option key=\"order\" value=\"1\"/>\n</query>"), xml);
		assertEquals(List.of(), problems);
	}

	@Test
	void unreadablePartsBecomeProblems() throws Exception {
		Path f = dir.resolve("bad.xml");
		// The template's init refers to an id no location has, yet the system text must still
		// load, with the bad reference reported as the first problem.
		Files.writeString(f, "<!DOCTYPE nta PUBLIC '-//X//DTD 1.6//EN' 'http://example.invalid/flat.dtd'><nta><template><name>T</name><init ref=\"none\"/></template><system>system T;</system></nta>");
		List<Problem> problems = new ArrayList<>();
		Document d = new DocumentLoader().load(f.toUri(), problems);
		assertEquals("system T;", d.getPropertyValue("system"));
		assertEquals("Unknown reference none", problems.get(0).getMessage());
		// Loading a valid document adds nothing to the same list, so exactly one problem stays in
		// it.
		new DocumentLoader().load(getClass().getResource("/com/uppaal/resource/default.xml").toURI(), problems);
		assertEquals(1, problems.size());
	}
}
