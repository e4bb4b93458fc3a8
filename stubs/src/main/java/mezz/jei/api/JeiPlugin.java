// Stand-in for JEI's mezz.jei.api.JeiPlugin: a plain stand-in written from the mod's calls.
package mezz.jei.api;

@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.RUNTIME) public @interface JeiPlugin {
}
