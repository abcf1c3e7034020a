package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.model.system.symbolic.SymbolicState;
import com.uppaal.model.system.symbolic.SymbolicTrace;
import com.uppaal.model.system.symbolic.SymbolicTransition;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Writes a symbolic trace as test-case text into output: the test code of the initial locations,
 * then per step the test code of the locations left ("testcodeExit"), of the edges taken
 * ("testcode") and of the locations entered ("testcodeEnter"). In the prefix and postfix templates
 * ${name} stands for the value of variable name in a state; a variable that cannot be read is
 * written as ??? and recorded in issues under its name.
 */
final class TestCaseBuilder {
	/**
	 * Group 1 is the text between ${ and }. A ${ with no closing brace does not match and is
	 * copied as it stands.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");
	private final UppaalSystem system;
	StringBuilder output = new StringBuilder();
	String prefix;
	String postfix;
	TreeMap issues;

	TestCaseBuilder(UppaalSystem system, String prefix, String postfix, TreeMap issues) {
		this.system = system;
		this.prefix = prefix;
		this.postfix = postfix;
		this.issues = issues;
	}

	final void appendTemplate(String template, SymbolicState state, TreeMap issues) {
		int[] values = state.getVariableValues();
		Matcher matcher = VARIABLE.matcher(template);
		while (matcher.find()) {
			String name = matcher.group(1);
			// A variable's position in the system's variable list is taken as its index into the
			// state's value array.
			int index = this.system.getVariables().indexOf(name);
			String value = "???";
			// A name the system does not know (index -1) or an index past the state's values is
			// written as ???.
			if (index >= 0 && index < values.length) {
				value = Integer.toString(values[index]);
			}
			else {
				// issues is keyed by name, so a variable that fails several times is recorded
				// once, with the last problem kept.
				issues.put(name, new Problem("warning", "system", "Test case: cannot read the value of variable " + name));
			}
			// quoteReplacement makes $ and \ in the value count as literal text, not group
			// references.
			matcher.appendReplacement(this.output, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(this.output);
		this.output.append('\n');
	}

	final void appendTrace(SymbolicTrace trace) {
		for (SymbolicTransition transition : trace) {
			// The step without a source is the initial state. Only the enter code of its locations
			// is written, one per process.
			if (transition.getSource() == null) {
				for (SystemLocation location : transition.getTarget().getLocations()) {
					this.appendCode(location.getLocation(), "testcodeEnter");
				}
				continue;
			}
			// Every exit is written before any edge code, and all edge code before any entry. A
			// step that takes several edges at once therefore gives exit, edge, enter across all
			// its processes.
			for (SystemEdge edge : transition.getEdges()) {
				this.appendCode(edge.getSource().getLocation(), "testcodeExit");
			}
			for (SystemEdge edge : transition.getEdges()) {
				this.appendCode(edge.getEdge(), "testcode");
			}
			for (SystemEdge edge : transition.getEdges()) {
				this.appendCode(edge.getTarget().getLocation(), "testcodeEnter");
			}
		}
	}

	private void appendCode(Element element, String property) {
		Object code = element.getPropertyValue(property);
		// A missing or empty property adds no blank line.
		if (code != null && !code.toString().isEmpty()) {
			this.output.append(code).append('\n');
		}
	}
}
