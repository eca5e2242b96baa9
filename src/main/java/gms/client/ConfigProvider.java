/*
 * Supplies config by handing a new ConfigRequestFactory to the TaskRunner and returning the task
 * it produces.
 */
package gms.client;

public final class ConfigProvider implements s3.o_2 {

    private final TaskRunner repository;

    public ConfigProvider(TaskRunner repository) {
        this.repository = repository;
    }

    @Override
    public final task2.Task<s3.j_2> a() {
        ConfigRequestFactory requestFactory = new ConfigRequestFactory();
        return this.repository.run(requestFactory);
    }
}
