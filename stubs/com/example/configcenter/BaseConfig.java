// Stand-in for the config centre's BaseConfig: where a data class comes from and how it is parsed.
package com.example.configcenter;

public abstract class BaseConfig<T> {
    public BaseConfig() {
    }

    protected abstract T defaultValue();

    public abstract String getBssCode();

    public abstract String getName();

    public abstract DataParser<T> dataParser();

    /** Package access to the default value for Publess. */
    T getDefault() {
        return defaultValue();
    }
}
