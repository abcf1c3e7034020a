/* Replacement of the unavailable model library: draws a new edge from a location. */
package com.uppaal.model.core2;

/**
 * Inserts an edge from a source at once, with a last nail that follows the mouse and no target.
 * addNail fixes that nail and starts a new one; committing drops the moving nail and sets the
 * target (an existing location or a new location or branch point at the given point).
 */
public class InsertEdgeCommand extends PendingInsertCommand
{
	private final AbstractLocation source;
	private final AbstractTemplate template;
	private final Edge edge = new Edge();
	private final Nail ghost = new Nail();
	private AbstractLocation target;
	private AbstractLocation created;

	public InsertEdgeCommand(AbstractLocation source, int x, int y)
	{
		this.source = source;
		this.template = source.getTemplate();
		edge.setSource(source);
		edge.insert(ghost, null);
		move(x, y);
		template.insert(edge, null);
	}

	public AbstractLocation getSource()
	{
		return source;
	}

	public boolean hasNails()
	{
		return edge.getFirst() != ghost;
	}

	public void move(int x, int y)
	{
		ghost.setProperty("x", x);
		ghost.setProperty("y", y);
	}

	public void addNail(int x, int y)
	{
		Nail nail = new Nail();
		nail.setProperty("x", x);
		nail.setProperty("y", y);
		edge.insert(nail, ghost);
	}

	public void commit(AbstractLocation target)
	{
		this.target = target;
		ghost.remove();
		commit();
	}

	public void commitLocation(int x, int y)
	{
		commitNew(new Location(), x, y);
	}

	public void commitBranchPoint(int x, int y)
	{
		commitNew(new BranchPoint(), x, y);
	}

	private void commitNew(AbstractLocation location, int x, int y)
	{
		location.setProperty("x", x);
		location.setProperty("y", y);
		created = location;
		template.insert(location, edge);
		commit(location);
	}

	public void cancel()
	{
		edge.remove();
	}

	protected Element getContainer()
	{
		return template;
	}

	public void execute()
	{
		if(created != null && created.getParent() == null) {
			template.insert(created, null);
		}
		if(edge.getParent() == null) {
			template.insert(edge, null);
		}
		edge.setTarget(target);
	}

	public void undo()
	{
		edge.remove();
		if(created != null) {
			created.remove();
		}
	}

	public Element getModifiedElement()
	{
		return edge;
	}
}
