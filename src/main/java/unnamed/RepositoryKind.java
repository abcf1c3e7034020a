/*
 * Names the repositories that RepositoryRegistry creates at start-up; each constant's name() is
 * the lookup key.
 */
package unnamed;

public enum RepositoryKind
{
	EditorDocument,

	EditorProblems, 

	SystemModel,
	
	SymbolicTrace, 
	
	ConcreteTrace,

	ZoneStrategyList,

	StrategyList,

	Traces,

	Results;


}
