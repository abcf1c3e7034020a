/*
 * Holds one plot: a title, an ordered list of distinct variable expressions, and a random key
 * under which the trace model stores it. toDataSet turns the variables into a data set. With no
 * computed data it only names each variable; otherwise it picks the matching series out of
 * computed concrete plots. toConfiguration exports the title and variables for saving.
 */
package unnamed;

import com.uppaal.model.core2.Data2D;
import com.uppaal.model.core2.DataSet2D;
import com.uppaal.model.core2.PlotConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class HorizonData {
    public TraceModel owner;
    public String title;
    private List variables;
    public String key;
    public TabContent content;

    public HorizonData(TraceModel owner, String title) {
        this.owner = owner;
        this.title = title;
        this.variables = new ArrayList();
        // The key comes from a random int, not from the title, so two plots with equal titles
        // still get separate map entries unless the random draw repeats.
        this.key = "Plot" + new Random().nextInt(Integer.MAX_VALUE);
    }

    public final DataSet2D toDataSet(DataSet2D concretePlots) {
        DataSet2D dataSet;

        // Without computed data, returns a set that only registers each variable by its expression
        // through addData, in list order.
        if (concretePlots == null) {
            DataSet2D result = new DataSet2D(title, "time", "Value");

            for (String variable : (List<String>)variables) {
                result.addData(variable, "pl");
            }

            return result;
        } else {
            dataSet = new DataSet2D(title, "time", "Value");
            int varCount = 0;

            // Copies each computed series whose title equals one of the variables; the result
            // follows the order of concretePlots, not of the variable list.
            for (Iterator iterator = concretePlots.iterator(); iterator.hasNext();) {
                Data2D data = (Data2D) iterator.next();
                if (containsVariable(data.getTitle())) {
                    dataSet.addData2D(data);
                    varCount++;
                }
            }
            // Counting matches checks that every variable was found. For example, variables [x, y]
            // with computed series only for x give varCount 1, which throws.
            if (varCount != variables.size()) {
                throw new RuntimeException("Tried plotting variable which is not present");
            }

            return dataSet;
        }
    }

    private boolean containsVariable(String expression) {
        for (String variable : (List<String>)variables) {
            if (variable.equals(expression)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are ignored, so the list acts as a set in insertion order; adding "x" twice
     * leaves one entry.
     */
    public final void addVariable(String expression) {
        if (containsVariable(expression)) {
            return;
        }
        this.variables.add(expression);
    }

    public final PlotConfiguration toConfiguration() {
        // The read-only view is backed by the live list, so later addVariable calls still show
        // through it.
        return new PlotConfiguration(title, Collections.unmodifiableList(variables));
    }
}
