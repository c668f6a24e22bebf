package online.landenia;

/**
 * Trigger class for data binding code generation.
 */
public class DataBindingTriggerClass {
}
