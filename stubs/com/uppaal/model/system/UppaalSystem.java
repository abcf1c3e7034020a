/* Replacement of the unavailable engine client library: a compiled system. */
package com.uppaal.model.system;

import com.uppaal.model.core2.Document;
import com.uppaal.model.system.concrete.ConcreteState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * The processes, variable and clock names of a compiled document; compiled holds the engine's own form.
 */
public class UppaalSystem
{
	/**
	 * The analyses the engine offers for this system.
	 */
	public static class SupportedMethods
	{
		public boolean symbolic = true;
		public boolean stochastic = true;
	}

	/**
	 * The rows of the Gantt chart the document defines (none without a gantt block) and the color each shows in a state.
	 */
	public static class GanttChart
	{
		private final List<String> rows;
		private final Function<ConcreteState, int[]> colors;

		public GanttChart(List<String> rows, Function<ConcreteState, int[]> colors)
		{
			this.rows = rows;
			this.colors = colors;
		}

		public int noOfRows()
		{
			return rows.size();
		}

		public String getRowName(int row)
		{
			return rows.get(row);
		}

		/**
		 * The color index of each row in the state, -1 where the row shows no bar.
		 */
		public int[] getColors(ConcreteState state)
		{
			return colors.apply(state);
		}
	}

	private final Document document;
	private final List<Process> processes;
	private final ArrayList<String> variables;
	private final ArrayList<String> clocks;
	private final SupportedMethods methods = new SupportedMethods();
	private final GanttChart gantt;
	public final Object compiled;

	public UppaalSystem(Document document, List<Process> processes, ArrayList<String> variables, ArrayList<String> clocks, GanttChart gantt, Object compiled)
	{
		this.gantt = gantt;
		this.document = document;
		this.processes = processes;
		this.variables = variables;
		this.clocks = clocks;
		this.compiled = compiled;
	}

	public Document getDocument()
	{
		return document;
	}

	public SupportedMethods getSupportedMethods()
	{
		return methods;
	}

	public GanttChart getGanttChart()
	{
		return gantt;
	}

	public int getNoOfVariables()
	{
		return variables.size();
	}

	public int getNoOfClocks()
	{
		return clocks.size();
	}

	public int getNoOfProcesses()
	{
		return processes.size();
	}

	public ArrayList<String> getVariables()
	{
		return variables;
	}

	public ArrayList<String> getClockNames()
	{
		return clocks;
	}

	public String getVariableName(int i)
	{
		return variables.get(i);
	}

	public String getClockName(int i)
	{
		return clocks.get(i);
	}

	public List<Process> getProcesses()
	{
		return processes;
	}
}
