// Stand-in for JEI's focus group: the ingredients a recipe view is focused on (JEI's views here have none).
package mezz.jei.api.recipe;

public interface IFocusGroup {}
